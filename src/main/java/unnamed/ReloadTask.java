package unnamed;

import fendelor.gui.FileDialog;
import fendelor.statistic.gui.StatisticManagementDialog;

/**
 * Reloads in the background what its owner shows: a FileDialog's folder (the list shows "Lade..."
 * meanwhile) or the statistics of a StatisticManagementDialog.
 */
public class ReloadTask extends ActionTask {
    private FileDialog fileDialog;
    private StatisticManagementDialog statistics;

    public ReloadTask(FileDialog dialog) {
        fileDialog = dialog;
    }

    public ReloadTask(StatisticManagementDialog dialog) {
        statistics = dialog;
    }

    /** Empties the dialog's list but for a "Lade..." row, which loading removes again. */
    static void showLoading(FileDialog dialog) {
        FileDialogList menu = FileDialog.getMenu(dialog);
        menu.deleteAll();
        menu.append("Lade...", ResourceLoader.getIcon("hourglass.png"), "", false, null);
    }

    public void onStart() {
        if (fileDialog != null) {
            showLoading(fileDialog);
            GuiMaster.getDisplay().setCurrent(FileDialog.getMenu(fileDialog));
        }
    }

    public void execute() throws MessageException {
        if (fileDialog != null) {
            FileDialog.loadDir(fileDialog);
        } else if (statistics != null) {
            StatisticsRegistry.getInstance().refresh();
        }
    }

    public void onFinish() {
        if (error != null) {
            Log.showError(error.getMessage(), error);
        } else if (fileDialog != null) {
            FileDialog.showMenu(fileDialog, false);
        }
    }
}
