package unnamed;

/** The download area tool of the 2D map, showing its hints on the map screen. */
class RectSelectImpl extends RectangleSelectTool
{
	private final MapLayer2D owner;

	RectSelectImpl(MapLayer2D owner)
	{
		this.owner = owner;
	}

	@Override
	public void setHint(String msg)
	{
		owner.uiHost.showInfo(msg, 1);
	}
}
