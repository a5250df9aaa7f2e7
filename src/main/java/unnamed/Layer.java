package unnamed;

/**
 * One zoom layer of a map: its pixel size, projection and tiles.
 */
public class Layer extends MapEntry
{
	public String basePath;
	public String baseUrl;
	public int width;
	public int height;
	LayerInfo info;
	RouteLayers map;
	int index;

	public Layer(RouteLayers map, int index, LayerInfo info, int width, int height, String basePath)
	{
		this.map = map;
		this.index = index;
		this.info = info;
		this.width = width;
		this.height = height;
		this.basePath = basePath;
		this.baseUrl = basePath;
		this.name = info.name;
		this.title = info.name;
		this.flags = map != null ? map.flags : 0;
	}

	public LayerInfo getInfo()
	{
		return info;
	}

	@Override
	public String getKey()
	{
		return (map != null ? map.getKey() : basePath) + "#" + index;
	}

	@Override
	public Layer getLayer()
	{
		return this;
	}

	public String getDirectory()
	{
		return basePath + info.path;
	}

	@Override
	public boolean contains(GeoPosition pos)
	{
		if (pos == null)
			return false;
		int[] p = toPixels(pos);
		return p != null && p[0] >= 0 && p[1] >= 0 && p[0] < width && p[1] < height;
	}

	/** Pixel of pos on this layer, or null when it lies outside. */
	public int[] project(GeoPosition pos)
	{
		return contains(pos) ? toPixels(pos) : null;
	}

	public int[] toPixels(GeoPosition pos)
	{
		return info.projection.toPixel(pos);
	}

	public GeoPosition toCoordinates(int x, int y)
	{
		return info.projection.toCoordinates(x, y);
	}

	/** Pixels for a distance in meters. */
	public double toPixel(double meters)
	{
		return meters / info.scale;
	}

	/** How many times larger a pixel of other is than one of this layer. */
	public double scaleRatio(Layer other)
	{
		return other.info.scale / info.scale;
	}

	void computeScale()
	{
		GeoPosition a = toCoordinates(0, height / 2);
		GeoPosition b = toCoordinates(width, height / 2);
		info.scale = (a != null && b != null && width > 0) ? a.distanceTo(b) / width : 1;
		if (!(info.scale > 0))
			info.scale = 1;
	}
}
