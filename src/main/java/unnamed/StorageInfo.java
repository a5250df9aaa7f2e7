package unnamed;

/**
 * One storage volume the app can keep its data on: rootPath is its "file:///" URL and path the
 * same as shown to the user, size its capacity in bytes; dataPath is the URL of the app folder
 * ("navbr/") already on it, or null.
 */
public class StorageInfo {
    public long size;
    public String path;
    public String rootPath;
    public String dataPath;

    public StorageInfo(String root) {
        path = root;
        rootPath = "file://" + root;
        try {
            size = StorageSpace.getTotalBytes(root);
        } catch (Throwable t) {
            size = 0;
        }
        if (FileCheck.exists(rootPath + "navbr/")) {
            dataPath = rootPath + "navbr/";
        }
    }
}
