package unnamed;

/**
 * An entry of the map store: a whole map (RouteLayers) or one of its layers (Layer).
 */
public abstract class MapEntry
{
	public String name;
	public String title;
	/** 4 = can be loaded online, 8 = net map, 0x10 = 3D map. */
	public int flags;
	public int level;

	public abstract String getKey();

	public abstract Layer getLayer();

	public String getName()
	{
		return name;
	}

	/** Id kept in the "last map" property; it holds no '_' because the zoom follows one. */
	public String getId()
	{
		return Integer.toHexString(getKey().toLowerCase().hashCode());
	}

	public String getArea()
	{
		return null;
	}

	public String getSourceName()
	{
		return name;
	}

	public boolean contains(GeoPosition pos)
	{
		Layer layer = getLayer();
		return layer != null && layer.contains(pos);
	}

	/**
	 * 0 when the map can be opened, else 1 with the reason in err (when given).
	 */
	public int check(StringBuffer err)
	{
		Layer layer = getLayer();
		String msg = null;
		if (layer == null || layer.getInfo() == null)
			msg = "Karte \"" + name + "\" hat keine Ebenen!";
		else if (layer.width <= 0 || layer.height <= 0 || layer.getInfo().tileWidth <= 0 || layer.getInfo().tileHeight <= 0)
			msg = "Karte \"" + name + "\" ist fehlerhaft!";
		if (msg == null)
			return 0;
		if (err != null)
			err.append(msg);
		return 1;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof MapEntry) && getKey().equals(((MapEntry) o).getKey());
	}

	@Override
	public int hashCode()
	{
		return getKey().hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
