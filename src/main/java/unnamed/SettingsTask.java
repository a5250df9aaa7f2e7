/*
 * Creates the property panel in execute, then in onFinish shows it when no error was recorded, or
 * logs the error instead.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.PropertyViewerMe;

/**
 * Builds the settings list off the UI thread and shows it.
 */
public class SettingsTask extends ActionTask {

    final NavBrowser browser;
    PropertyViewerMe viewer;

    public SettingsTask(NavBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void execute() {
        viewer = (PropertyViewerMe) browser.createPropertyPanel();
    }

    @Override
    public void onFinish() {
        // viewer is only set when execute got through, so it is shown only when error is null.
        if (error == null)
            viewer.showSelf();
        else
            Log.error("Open settings failed!", error);
    }
}
