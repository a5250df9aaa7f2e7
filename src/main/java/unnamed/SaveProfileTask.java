package unnamed;

import fendelor.gui.PropertyViewerMe;

/**
 * "Profil speichern": writes the settings (with the NMS templates when NMS is on) to the
 * profile file "profil.txt" in the app folder.
 */
public class SaveProfileTask extends ActionTask {
    String file;

    public SaveProfileTask(PropertyViewerMe viewer) {
    }

    /** The profile file in the app folder. */
    static String getProfileFile() {
        return StorageRegistry.get().getBaseDir() + "profil.txt";
    }

    public void execute() {
        file = getProfileFile();
        boolean nms = "true".equals(PropertyManager.getInstance().getProperty("use NMS"));
        PropertyFileIo.exportProperties(file, nms ? 3 : 1);
    }

    public void onFinish() {
        if (error != null) {
            Log.showError("Profil speichern fehlgeschlagen!", error);
        } else {
            Dialogs.showInfo("Profil speichern", "Die Einstellungen wurden in \"" + file + "\" gespeichert.");
        }
    }
}
