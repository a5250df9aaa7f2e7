package unnamed;

import fendelor.gui.FileDialog;
import fendelor.gui.MyGetValueDialog;

/**
 * Asks for a new name of a file or folder of a FileDialog and renames it. A name given without
 * extension keeps the old one.
 */
public class RenameDialog extends MyGetValueDialog {
    final FileDialog dialog;
    final FileEntry item;

    public RenameDialog(FileDialog dialog, String title, String label, String value, FileEntry item) {
        super(title, label, value);
        this.dialog = dialog;
        this.item = item;
    }

    public void onCommand(Command c, Displayable d) {
        restorePreviousScreen();
        String name = getValue().trim();
        if (c == okCommand && name.length() > 0) {
            String old = item.name.endsWith("/") ? item.name.substring(0, item.name.length() - 1) : item.name;
            int ext = PathMapper.extensionAt(old);
            if (ext >= 0 && PathMapper.extensionAt(name) < 0) {
                name += old.substring(ext);
            }
            try {
                FileCheck.rename(item.path, name);
                FileDialog.reload(dialog);
            } catch (Exception e) {
                Log.showError("Umbenennen von \"" + old + "\" fehlgeschlagen!", e);
            }
        }
    }
}
