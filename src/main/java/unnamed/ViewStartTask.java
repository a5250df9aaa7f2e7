package unnamed;

/** Leaving a route: shows its start once more before the route is cleared. */
class ViewStartTask extends BackgroundTask
{
	ViewStartTask(MapLayer2D owner, String name)
	{
		super(owner);
	}

	@Override
	protected void work()
	{
		Waypoint start = owner.locationLayer != null ? owner.locationLayer.getWaypoint() : null;
		if (start != null)
			owner.locate(start);
	}
}
