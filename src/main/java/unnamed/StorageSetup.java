package unnamed;

/**
 * Where the app keeps its data: the folder set in the "app" property, else the "navbr/" folder
 * on the first volume of StorageRegistry (the one the user chose).
 */
public class StorageSetup {

    public StorageSetup() {
        StorageRegistry.register(this);
    }

    /** The app folder as a "file:///" URL ending in '/'. */
    public String getBaseDir() {
        String dir = null;
        try {
            dir = PropertyManager.getInstance().getProperty("app");
        } catch (Exception e) {
        }
        if (dir == null || dir.trim().length() == 0) {
            StorageInfo volume = StorageRegistry.listVolumes()[0];
            dir = volume.dataPath != null ? volume.dataPath : volume.rootPath + "navbr/";
        }
        return StringUtil.ensureSlash(FileCheck.resolve(dir));
    }

    /**
     * True when the app folder is on external storage, or mmc says the internal memory is fine;
     * then the folder is made.
     */
    public boolean hasExternal(boolean mmc) {
        String dir = getBaseDir();
        boolean external = !FileCheck.toLocalPath(dir).startsWith(StorageRegistry.getInternalRoot());
        if (mmc || external) {
            FileCheck.createDirs(dir);
            return true;
        }
        return false;
    }

    /** The text of a file in the app folder (a relative path) or anywhere (a URL). */
    public String read(String path) throws java.io.IOException, MessageException {
        String url = path.startsWith("file:") || path.startsWith("/") ? FileCheck.resolve(path) : getBaseDir() + path;
        if (!FileCheck.exists(url)) {
            throw new MessageException("0049 Datei \"@\" nicht gefunden!", url);
        }
        return new String(FileCheck.readBytes(url), "UTF-8");
    }

    /** Uses baseDir as the app folder from now on. */
    public void reload(String baseDir) {
        PropertyManager.getInstance().setProperty("app", StringUtil.ensureSlash(baseDir));
    }
}
