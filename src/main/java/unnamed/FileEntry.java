package unnamed;

import fendelor.gui.FileDialog;

/**
 * One row of a FileDialog: type 1 is "..", 2 a folder, 3 a file (or the folder to choose); path
 * is its URL and name its name in the folder.
 */
public class FileEntry {
    public int type;
    public String path;
    public String name;

    public FileEntry(FileDialog dialog, int type, String path, String name) {
        this.type = type;
        this.path = path;
        this.name = name;
    }

    public String toString() {
        return name != null ? name : path;
    }
}
