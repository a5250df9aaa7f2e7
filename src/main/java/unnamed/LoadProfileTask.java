/*
 * Loads the settings profile: execute takes the path from SaveProfileTask, throws
 * IllegalStateException when no file is there, and otherwise imports its properties; onFinish then
 * shows either the error or a success note.
 */
package unnamed;

import fendelor.gui.PropertyViewerMe;

/**
 * "Profil laden": reads the settings back from the profile file SaveProfileTask wrote.
 */
public class LoadProfileTask extends ActionTask {
    /**
     * Kept by execute so that onFinish can name the file in its message.
     */
    String file;

    public LoadProfileTask(PropertyViewerMe viewer) {
    }

    public void execute() {
        file = SaveProfileTask.getProfileFile();
        if (!FileCheck.exists(file)) {
            throw new IllegalStateException("Kein Profil \"" + file + "\" vorhanden.");
        }
        PropertyFileIo.importProperties(file);
    }

    public void onFinish() {
        if (error != null) {
            Log.showError("Profil laden fehlgeschlagen! " + error.getMessage(), error);
        } else {
            Dialogs.showInfo("Profil laden", "Die Einstellungen aus \"" + file + "\" wurden geladen.");
        }
    }
}
