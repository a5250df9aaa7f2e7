package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Knows the storage volumes and the StorageSetup in use.
 */
public class StorageRegistry {
    private static StorageSetup setup;
    private static StorageInfo[] volumes;

    /** The StorageSetup made so far, or null before the first. */
    public static StorageSetup get() {
        return setup;
    }

    static void register(StorageSetup s) {
        setup = s;
    }

    public static boolean exists(String path) {
        return FileCheck.exists(path);
    }

    /**
     * The volumes, found once: the roots StorageRoots lists, or else the app's files folder. The
     * array is shared, so an order the user chose stays.
     */
    public static synchronized StorageInfo[] listVolumes() {
        if (volumes == null) {
            Vector list = new Vector();
            for (Enumeration e = StorageRoots.listRoots(); e.hasMoreElements();) {
                list.addElement(new StorageInfo((String) e.nextElement()));
            }
            if (list.size() == 0) {
                list.addElement(new StorageInfo(getInternalRoot()));
            }
            volumes = new StorageInfo[list.size()];
            list.copyInto(volumes);
            // the volume that already holds the app folder is the one chosen before: it goes first
            for (int i = 1; i < volumes.length; i++) {
                if (volumes[0].dataPath == null && volumes[i].dataPath != null) {
                    StorageInfo h = volumes[0];
                    volumes[0] = volumes[i];
                    volumes[i] = h;
                }
            }
        }
        return volumes;
    }

    /** The app's own files folder, ending in '/'. */
    static String getInternalRoot() {
        return MIDlet.getApp().getFilesDir().getAbsolutePath() + "/";
    }
}
