/*
 * Prompts for a folder name, creates that folder under the file dialog's current folder and
 * reloads the listing on success.
 */
package unnamed;

import fendelor.gui.FileDialog;
import fendelor.gui.MyGetValueDialog;

/**
 * Asks for the name of a new folder in the FileDialog's current folder and makes it.
 */
public class CreateDirDialog extends MyGetValueDialog {
    final FileDialog dialog;

    public CreateDirDialog(FileDialog dialog, String title, String label, String value) {
        super(title, label, value);
        this.dialog = dialog;
    }

    public void onCommand(Command c, Displayable d) {
        // The previous screen returns first for every command, so cancelling and errors also land
        // there.
        restorePreviousScreen();
        if (c == okCommand && getValue().trim().length() > 0) {
            // The trimmed name is appended with no separator, so this relies on the current path
            // ending in one.
            String dir = FileDialog.getCurrentPath(dialog) + getValue().trim();
            try {
                FileCheck.mkdir(dir);
                FileDialog.reload(dialog);
            } catch (Exception e) {
                Log.showError("Verzeichnis \"" + dir + "\" konnte nicht erzeugt werden!", e);
            }
        }
    }
}
