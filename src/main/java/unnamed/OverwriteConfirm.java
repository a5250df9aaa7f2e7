package unnamed;

import fendelor.gui.FileDialog;

/**
 * Pastes the file picked with copy or cut as target when the user says yes; after a cut the
 * original is deleted.
 */
public class OverwriteConfirm implements CommandListener {
    final FileDialog dialog;
    final String target;

    public OverwriteConfirm(FileDialog dialog, String target) {
        this.dialog = dialog;
        this.target = target;
    }

    public void onCommand(Command c, Displayable d) {
        if (c != Dialogs.yesCommand) return;
        FileEntry item = FileDialog.getSelectedItem(dialog);
        try {
            if (!item.path.equals(target)) {
                FileCheck.copyFile(item.path, target, null, false);
                if (FileDialog.isPickFile(dialog)) {
                    FileCheck.delete(item.path);
                }
            }
            FileDialog.setSelectedItem(dialog, null);
            FileDialog.showMenu(dialog, true);
        } catch (Exception e) {
            Log.showError("Einf\u00fcgen von \"" + target + "\" fehlgeschlagen!", e);
            FileDialog.reload(dialog);
        }
    }
}
