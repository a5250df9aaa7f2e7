package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets up the app folder at start: the folder itself and the install marker navbr.info, whose
 * presence tells later starts that the terms of use were accepted.
 */
public class ResourceSetup {

    public static void init() {
        String base = ((StorageSetup) StorageRegistry.get()).getBaseDir();
        FileCheck.createDirs(base);
        if (!FileCheck.exists(base + "navbr.info")) {
            // An empty file: its existence is the mark.
            new FileCheck(base + "navbr.info", 2) {
                protected void process(InputStream in, OutputStream out, Object arg) {
                }
            }.execute();
        }
    }
}
