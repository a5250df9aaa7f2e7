package unnamed;

/** Opens layer mode of the current map at the position shown. */
class ZoomLevelTask extends BackgroundTask
{
	private final int mode;

	ZoomLevelTask(MapLayer2D owner, int mode)
	{
		super(owner);
		this.mode = mode;
	}

	@Override
	protected void work() throws Exception
	{
		RouteLayers map = (RouteLayers) owner.getCurrentMap();
		if (mode < 0 || mode >= map.getLayerCount() || mode == map.getIndex())
			return;
		GeoPosition pos = owner.getPosition();
		map.setLevel(mode);
		owner.applyContent(true, map.getLayer(), pos, 1);
	}
}
