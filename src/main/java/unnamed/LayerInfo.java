package unnamed;

/**
 * Tile configuration of one layer, read from the map descriptor (see RouteLayers).
 */
public class LayerInfo
{
	public String name;
	/** Tile folder, ".pk" pack or ".bk" index folder, relative to the layer's basePath. */
	public String path;
	public int tileWidth;
	public int tileHeight;
	public int tileSize;
	public int columns;
	public int rows;
	public int cacheVersion;
	/** Data version of the layer's files, handed to the loaders as the minimum version. */
	public int version;
	/** 0, 1, 3, 4 and 5 name encoded stores; any other value means plain image files. */
	public int storageType = 2;
	public String sourceKey;
	public int sourceIndex;
	/** Meters per pixel at the layer's centre. */
	public double scale;
	public Projection projection;
	MapSource source;

	/** File of tile (x, y) in the folder prefix (a closing '/' is added), x and y counted in tiles. */
	public String tilePath(String prefix, int x, int y)
	{
		return source.buildFileName(StringUtil.ensureSlash(prefix), x, y, true);
	}

	/** Server address of tile (x, y), or null when the tile is fetched by its file path. */
	public String tileName(int x, int y)
	{
		return source.buildUrl(x, y);
	}

	/** File of the tile holding cell (x, y) of a height layer, in the folder prefix. */
	public String resolve(String prefix, int x, int y, boolean ext)
	{
		return source.buildFileName(StringUtil.ensureSlash(prefix), x / tileSize, y / tileSize, ext);
	}
}
