package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * A map: its zoom layers, finest first, read from the descriptor file "map.txt" in the map's
 * folder. The descriptor holds key=value lines:
 * name, source, area, flags (4 online, 8 net, 16 3D), type (0 map, 64 overlay, 128 height data),
 * layers (count) and for each layer N: layerN.name, layerN.path (tile folder, "x.pk" pack or
 * "x.bk" index folder, relative to the map folder), layerN.size (width,height in pixels),
 * layerN.tile (tile width[,height]), layerN.projection (UTM,zone[,S] | CH1903 | GEO | OSM |
 * POLY,lon0 | LEGACY), layerN.points (at least three "lat,lon,x,y" separated by ';': north-west,
 * north-east, south-east, ...), optional layerN.tiles ("OSM,template,layerId"),
 * layerN.storage and layerN.version. Tile files are named as MapSource says.
 */
public class RouteLayers extends MapEntry
{
	public static final String DESCRIPTOR = "map.txt";

	public Vector points = new Vector();
	Layer[] layers;
	int index;
	int type;
	String key;
	String area;
	String sourceName;
	String fault;

	/**
	 * A map folder whose descriptor could not be read: listed under the folder's name, without
	 * layers, and refused with the fault when it is opened.
	 */
	RouteLayers(String dir, String fault)
	{
		key = dir;
		name = dir.substring(dir.lastIndexOf('/', dir.length() - 2) + 1, dir.length() - 1);
		title = name;
		sourceName = name;
		this.fault = fault;
		layers = new Layer[0];
	}

	/** Reads the descriptor in folder dir (ending in '/'); throws when it is missing or broken. */
	public RouteLayers(String dir) throws Exception
	{
		key = dir;
		if (!FileCheck.exists(dir + DESCRIPTOR))
			throw new Exception("Keine Kartenbeschreibung: " + dir + DESCRIPTOR);
		byte[] data = FileCheck.readBytes(dir + DESCRIPTOR);
		Headers d = new Headers();
		d.load(new ByteArrayInputStream(data));
		name = text(d, "name", null);
		title = name;
		sourceName = text(d, "source", name);
		area = d.getAttribute("area");
		flags = d.getInt("flags");
		type = d.getInt("type");
		level = d.getInt("level");
		int n = d.getInt("layers");
		if (n <= 0)
			throw new Exception("Karte \"" + name + "\" hat keine Ebenen!");
		layers = new Layer[n];
		for (int i = 0; i < n; i++)
		{
			String p = "layer" + i + ".";
			LayerInfo info = new LayerInfo();
			info.name = text(d, p + "name", name + " " + (i + 1));
			info.path = text(d, p + "path", null);
			int[] size = ints(text(d, p + "size", null), 2);
			int[] tile = ints(text(d, p + "tile", null), 1);
			info.tileWidth = tile[0];
			info.tileHeight = tile.length > 1 ? tile[1] : tile[0];
			info.tileSize = info.tileWidth;
			info.columns = (size[0] + info.tileWidth - 1) / info.tileWidth;
			info.rows = (size[1] + info.tileHeight - 1) / info.tileHeight;
			if (d.get(p + "storage") != null)
				info.storageType = d.getInt(p + "storage");
			info.version = d.getInt(p + "version");
			info.cacheVersion = info.version;
			String[] pts = StringUtil.split(text(d, p + "points", null), ';', 'c');
			if (pts.length < 3)
				throw new Exception("Ebene " + i + ": zu wenige Kalibrierpunkte");
			CalibrationPoint[] cps = new CalibrationPoint[pts.length];
			for (int k = 0; k < pts.length; k++)
			{
				String[] v = StringUtil.split(pts[k].trim(), ',', 'c');
				if (v.length < 4)
					throw new Exception("Ebene " + i + ": Kalibrierpunkt \"" + pts[k] + "\" fehlerhaft");
				cps[k] = new CalibrationPoint(new GeoPosition(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()), 0f),
						Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim()));
			}
			info.projection = Projection.fromParameters(text(d, p + "projection", ""), new MapTile[] { new MapTile(cps) });
			Layer layer = new Layer(this, i, info, size[0], size[1], dir);
			info.source = MapSource.createMapSource(layer, text(d, p + "tiles", ""));
			layer.computeScale();
			layers[i] = layer;
			points.addElement(new RouteSegment(info.scale * 100));
		}
	}

	private static String text(Headers d, String k, String def) throws Exception
	{
		String v = (String) d.get(k);
		if (v == null || v.trim().length() == 0)
		{
			if (def == null)
				throw new Exception("Kartenbeschreibung: \"" + k + "\" fehlt");
			return def;
		}
		return v.trim();
	}

	private static int[] ints(String v, int min) throws Exception
	{
		String[] s = StringUtil.split(v, ',', 'c');
		if (s.length < min)
			throw new Exception("Kartenbeschreibung: \"" + v + "\" fehlerhaft");
		int[] r = new int[s.length];
		for (int i = 0; i < s.length; i++)
		{
			r[i] = Integer.parseInt(s[i].trim());
			if (r[i] <= 0)
				throw new Exception("Kartenbeschreibung: \"" + v + "\" fehlerhaft");
		}
		return r;
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public String getArea()
	{
		return area;
	}

	@Override
	public String getSourceName()
	{
		return sourceName;
	}

	@Override
	public Layer getLayer()
	{
		return layers.length > 0 ? layers[index] : null;
	}

	/** Refuses a map whose descriptor could not be read, or is gone since. */
	@Override
	public int check(StringBuffer err)
	{
		String msg = fault != null ? fault : FileCheck.exists(key + DESCRIPTOR) ? null : "Keine Kartenbeschreibung: " + key + DESCRIPTOR;
		if (msg == null)
			return super.check(err);
		if (err != null)
			err.append("Karte \"" + name + "\": " + msg);
		return 1;
	}

	public Layer getLayer(int i)
	{
		return layers[i];
	}

	public int getLayerCount()
	{
		return layers.length;
	}

	public int getSize()
	{
		return layers.length;
	}

	public int[] getIds()
	{
		int[] ids = new int[layers.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = i;
		return ids;
	}

	public int getIndex()
	{
		return index;
	}

	/** Moves by step layers, positive towards coarser ones. */
	public void setIndex(int step)
	{
		setLevel(index + step);
	}

	public void setLevel(int i)
	{
		index = i < 0 ? 0 : (i >= layers.length ? layers.length - 1 : i);
	}

	public LayerEntry[] getLayers()
	{
		LayerEntry[] e = new LayerEntry[layers.length];
		for (int i = 0; i < e.length; i++)
			e[i] = new LayerEntry(layers[i], layers[i].name);
		return e;
	}

	/** How many layers show pos. */
	public int count(GeoPosition pos)
	{
		int c = 0;
		for (int i = 0; i < layers.length; i++)
			if (layers[i].contains(pos))
				c++;
		return c;
	}

	@Override
	public boolean contains(GeoPosition pos)
	{
		return count(pos) > 0;
	}

	/** Keeps the current layer when it shows pos, else takes the finest one that does. */
	public void setOrigin(GeoPosition pos)
	{
		if (pos == null || layers.length == 0 || getLayer().contains(pos))
			return;
		for (int i = 0; i < layers.length; i++)
			if (layers[i].contains(pos))
			{
				index = i;
				return;
			}
	}

	int kind()
	{
		return ((flags & 8) != 0 ? 2 : 1) | type;
	}

	/**
	 * Maps of a type mask: bits 1 and 2 pick local and net maps, the bits above pick the type (0
	 * plain maps, 64 overlays, 128 height data).
	 */
	public static MapEntry[] getMaps(int mask)
	{
		Vector all = MapCache.getInstance().getMaps();
		Vector found = new Vector();
		for (int i = 0; i < all.size(); i++)
		{
			RouteLayers m = (RouteLayers) all.elementAt(i);
			int k = m.kind();
			if ((k & ~3) == (mask & ~3) && (k & mask & 3) != 0)
				found.addElement(m);
		}
		MapEntry[] r = new MapEntry[found.size()];
		found.copyInto(r);
		return r;
	}

	public static MapEntry[] select(MapEntry[] maps, GeoPosition pos)
	{
		ObjectList l = new ObjectList();
		l.add(pos);
		return select(maps, l);
	}

	/** The maps that show every position of the list. */
	public static MapEntry[] select(MapEntry[] maps, ObjectList positions)
	{
		Vector found = new Vector();
		for (int i = 0; maps != null && i < maps.length; i++)
		{
			boolean all = positions.size() > 0;
			for (int k = 0; all && k < positions.size(); k++)
				all = maps[i].contains((GeoPosition) positions.get(k));
			if (all)
				found.addElement(maps[i]);
		}
		MapEntry[] r = new MapEntry[found.size()];
		found.copyInto(r);
		return r;
	}

	/**
	 * Another map that shows pos, at the layer whose scale is nearest to the current one.
	 */
	public static MapEntry find(Layer current, GeoPosition pos, MapEntry[] maps)
	{
		RouteLayers best = null;
		int bestIndex = 0;
		double bestDiff = Double.MAX_VALUE;
		for (int i = 0; pos != null && maps != null && i < maps.length; i++)
		{
			if (!(maps[i] instanceof RouteLayers) || (current != null && maps[i].equals(current.map)))
				continue;
			RouteLayers m = (RouteLayers) maps[i];
			for (int k = 0; k < m.layers.length; k++)
			{
				if (!m.layers[k].contains(pos))
					continue;
				double diff = current == null ? k : Math.abs(Math.log(current.scaleRatio(m.layers[k])));
				if (diff < bestDiff)
				{
					bestDiff = diff;
					best = m;
					bestIndex = k;
				}
			}
		}
		if (best != null)
			best.setLevel(bestIndex);
		return best;
	}

	public static MapEntry findByName(MapEntry[] maps, String name)
	{
		for (int i = 0; maps != null && i < maps.length; i++)
			if (maps[i] != null && maps[i].name.equals(name))
				return maps[i];
		return null;
	}

	public static MapEntry findMap(String id)
	{
		Vector all = MapCache.getInstance().getMaps();
		for (int i = 0; i < all.size(); i++)
			if (((MapEntry) all.elementAt(i)).getId().equals(id))
				return (MapEntry) all.elementAt(i);
		return null;
	}

	public static int computeMapsHash()
	{
		return MapCache.getInstance().computeHash();
	}
}
