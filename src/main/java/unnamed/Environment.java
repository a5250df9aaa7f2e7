package unnamed;

import java.io.File;

/**
 * Facts about the running installation that the settings screen asks for.
 */
public class Environment {
    private static Environment instance;

    public static Environment getInstance() {
        if (instance == null) {
            instance = new Environment();
        }
        return instance;
    }

    /**
     * The log file opened by Log.open, or null while there is none or it is empty.
     */
    public String getErrorFile() {
        String name = Log.getFileName();
        if (name == null) return null;
        File f = new File(name);
        return f.isFile() && f.length() > 0 ? name : null;
    }
}
