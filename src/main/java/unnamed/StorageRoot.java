package unnamed;

import java.io.File;

/**
 * A writable folder that can hold the app's data, as StorageRoots finds it.
 */
public class StorageRoot {
	private final String id;
	private final String path;

	public StorageRoot(File dir, StringBuilder log) throws java.io.IOException {
		id = dir.getCanonicalPath();
		String p = dir.getAbsolutePath();
		path = p.endsWith("/") ? p : p + "/";
		StorageRoots.log(log, "     root: " + path + " id: " + id);
	}

	/** The folder's canonical path: two names for one folder give one id. */
	public String getId() {
		return id;
	}

	/** The folder's path, ending in '/'. */
	public String getPath() {
		return path;
	}
}
