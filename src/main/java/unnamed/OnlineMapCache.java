package unnamed;

import java.io.File;

/**
 * The net maps mirrored in the app folder's "net/maps/": each a folder with its descriptor,
 * fetched from the file server, whose properties list them under "maps" (names separated by ',').
 */
public class OnlineMapCache
{
	private final String dir;

	private OnlineMapCache(String dir)
	{
		this.dir = dir;
	}

	/** The mirror, or null while it holds no maps. */
	public static OnlineMapCache getCache()
	{
		String root = MapCache.getInstance().getRoot();
		if (root == null)
			return null;
		String[] names = MapCache.toFile(root + "net/maps/").list();
		return names != null && names.length > 0 ? new OnlineMapCache(root + "net/maps/") : null;
	}

	/** Deletes the mirrored maps except the one open. */
	public void clearUnused(MapEntry current)
	{
		String[] names = MapCache.toFile(dir).list();
		for (int i = 0; names != null && i < names.length; i++)
		{
			String path = dir + names[i] + "/";
			if (current == null || !path.equals(current.getKey()))
				FileCheck.deleteFile(path, true);
		}
		MapCache.getInstance().clear();
	}

	/** Fetches the list of net maps and the descriptors missing here. */
	public static void fetchMaps() throws Exception
	{
		NetResourceManager net = NetResourceManager.getInstance();
		net.refreshProperties();
		Headers props = net.getProperties();
		String list = props != null ? (String) props.get("maps") : null;
		if (list == null)
			return;
		String[] names = StringUtil.split(list, ',', 'c');
		String base = StringUtil.ensureSlash(net.getNetBase()) + "maps/";
		for (int i = 0; i < names.length; i++)
		{
			String path = base + names[i].trim() + "/" + RouteLayers.DESCRIPTOR;
			if (names[i].trim().length() > 0 && !new File(MapCache.toFile(path).getPath()).isFile())
				net.loadFile(path);
		}
	}
}
