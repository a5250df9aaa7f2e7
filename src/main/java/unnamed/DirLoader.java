package unnamed;

import fendelor.gui.FileDialog;

/**
 * Loads the current folder of a FileDialog into its list and shows it.
 */
public class DirLoader extends ThreadLight {
    final FileDialog dialog;

    public DirLoader(FileDialog dialog, String name, boolean ownThread) {
        super(name, ownThread);
        this.dialog = dialog;
    }

    public void doWork() throws MessageException {
        ReloadTask.showLoading(dialog);
        FileDialog.loadDir(dialog);
        FileDialog.showMenu(dialog, false);
    }
}
