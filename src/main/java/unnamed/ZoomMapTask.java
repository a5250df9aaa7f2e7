package unnamed;

/** Zooms in: the next finer layer of the map, or at the finest one the digital zoom doubles up to 4. */
class ZoomMapTask extends BackgroundTask
{
	private final RouteLayers map;
	private final int level;

	ZoomMapTask(MapLayer2D owner, String name, RouteLayers map, int level)
	{
		super(owner);
		this.map = map;
		this.level = level;
	}

	@Override
	protected void work() throws Exception
	{
		if (level == 1 && map.getIndex() > 0)
		{
			GeoPosition pos = owner.getPosition();
			map.setIndex(-1);
			owner.applyContent(true, map.getLayer(), pos, 1);
		}
		else
		{
			owner.setZoomLevel(level * 2);
		}
	}
}
