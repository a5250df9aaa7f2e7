package unnamed;

import fendelor.gui.FileDialog;

/**
 * Deletes a file or an empty folder of a FileDialog when the user says yes.
 */
public class DeleteConfirm implements CommandListener {
    final FileDialog dialog;
    final FileEntry item;

    public DeleteConfirm(FileDialog dialog, FileEntry item) {
        this.dialog = dialog;
        this.item = item;
    }

    public void onCommand(Command c, Displayable d) {
        if (c == Dialogs.yesCommand) {
            try {
                FileCheck.delete(item.path);
                FileDialog.reload(dialog);
            } catch (Exception e) {
                Log.showError("L\u00f6schen von \"" + item.name + "\" fehlgeschlagen!", e);
            }
        }
    }
}
