/*
 * Asks for a folder path and turns it into a file: URL. On OK it adds the result to FileDialog's
 * roots and reloads the given FileDialog.
 */
package unnamed;

import fendelor.gui.FileDialog;
import fendelor.gui.MyGetValueDialog;

/**
 * Asks for a folder URL to add to the roots a FileDialog lists.
 */
public class AddRootDialog extends MyGetValueDialog {
    final FileDialog dialog;

    public AddRootDialog(FileDialog dialog, String title, String label, String value, int size, int constraints) {
        super(title, label, value, size, constraints);
        this.dialog = dialog;
    }

    public void onCommand(Command c, Displayable d) {
        // The previous screen comes back first, whichever command was chosen.
        restorePreviousScreen();
        if (c == okCommand) {
            String root = getValue().trim();
            if (!root.startsWith("file:")) {
                root = "file:///" + (root.startsWith("/") ? root.substring(1) : root);
            }
            FileDialog.addRootPath(StringUtil.ensureSlash(root));
            FileDialog.reload(dialog);
        } else {
            // Every command other than OK counts as a cancel.
            onCancel();
        }
    }
}
