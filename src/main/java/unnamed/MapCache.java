package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * The map store: the maps found in the app folder's "maps/" (local) and "net/maps/" (net maps,
 * flag 8) sub-folders, one folder per map with its descriptor (see RouteLayers).
 */
public class MapCache
{
	private static MapCache instance;
	private Vector maps;

	public static synchronized MapCache getInstance()
	{
		if (instance == null)
			instance = new MapCache();
		return instance;
	}

	/** Forgets the maps read, so the next request reads the store again. */
	public synchronized void clear()
	{
		maps = null;
		PackReader.clearCache(0);
	}

	String getRoot()
	{
		try
		{
			return StringUtil.ensureSlash(AppContext.getInstance().getDirectory("app"));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static File toFile(String path)
	{
		return new File(path.startsWith("file://") ? path.substring(7) : path);
	}

	/** The map folders (ending in '/'), local ones first. */
	Vector folders()
	{
		Vector r = new Vector();
		String base = getRoot();
		if (base == null)
			return r;
		String[] parents = { base + "maps/", base + "net/maps/" };
		for (int p = 0; p < parents.length; p++)
		{
			String[] names = toFile(parents[p]).list();
			if (names == null)
				continue;
			java.util.Arrays.sort(names);
			for (int i = 0; i < names.length; i++)
				if (toFile(parents[p] + names[i]).isDirectory())
					r.addElement(parents[p] + names[i] + "/");
		}
		return r;
	}

	public synchronized Vector getMaps()
	{
		if (maps == null)
		{
			maps = new Vector();
			Vector dirs = folders();
			for (int i = 0; i < dirs.size(); i++)
			{
				String dir = (String) dirs.elementAt(i);
				RouteLayers map;
				try
				{
					map = new RouteLayers(dir);
				}
				catch (Exception e)
				{
					Log.error("Karte \"" + dir + "\" fehlerhaft", e);
					map = new RouteLayers(dir, e.getMessage());
				}
				if (dir.indexOf("/net/maps/") >= 0)
					map.flags |= 8;
				maps.addElement(map);
			}
		}
		return maps;
	}

	/** Changes when a map folder or a descriptor is added, removed or changed. */
	public int computeHash()
	{
		Vector dirs = folders();
		int h = dirs.size();
		for (int i = 0; i < dirs.size(); i++)
		{
			File f = toFile(dirs.elementAt(i) + RouteLayers.DESCRIPTOR);
			h = 31 * h + dirs.elementAt(i).hashCode();
			h = 31 * h + (int) (f.length() ^ f.lastModified());
		}
		return h;
	}
}
