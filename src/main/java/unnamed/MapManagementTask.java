/*
 * Opens the map management dialog as an action task. onStart builds the dialog at the current map
 * position, execute loads the map list and hands the dialog to the browser, and onFinish shows the
 * dialog or logs a failure. execute and onFinish use the dialog that onStart created, so they
 * depend on onStart running first.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.MapManagementDialog;

public class MapManagementTask extends ActionTask {

    public MapManagementTask(NavBrowser browser,boolean fromOtherThread, boolean doCopyMaps) {
        this.browser=browser;
        reload=fromOtherThread;
        copyMaps=doCopyMaps;
    }

    final NavBrowser browser;
    MapManagementDialog dialog;
    final boolean reload;
    final boolean copyMaps;

    @Override
    public void onStart() {
        GeoPosition pos;
        if (NavBrowser.getCurrentMap(browser) == null) {
            // Without a current map, the dialog starts with no position.
            pos = null;
        }
        else {
            pos = NavBrowser.getCurrentMap(browser).getPosition();
        }
        dialog = new BrowserMapDialog(this, NavBrowser.instance, pos);
    }

    @Override
    public void execute() {
        dialog.loadMapList(reload,copyMaps);
        NavBrowser.setMapDialog(browser, dialog);
    }

    @Override
    public void onFinish() {
        if (error == null) {
            // The dialog is shown only when maps are copied without the reload flag; other
            // successful runs open nothing here.
            if (!reload && copyMaps) {
                dialog.reload();
                dialog.openDialog();
            }                                   
        }
        else if (!dialog.dirty) {
            Log.error("0006 Open MapManagementDialog failed!", error);
            error.printStackTrace();
        }
    }

}
