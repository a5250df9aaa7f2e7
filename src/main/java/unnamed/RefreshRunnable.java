package unnamed;

/** Repaints the map when the info panel's animation ends. */
class RefreshRunnable implements Runnable
{
	private final MapLayer2D owner;

	RefreshRunnable(MapLayer2D owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.infoPanel.animating = false;
		if (owner.mapRenderer != null)
			owner.mapRenderer.busy = false;
		owner.refresh();
	}
}
