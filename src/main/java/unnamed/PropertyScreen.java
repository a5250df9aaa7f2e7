package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.PropertyViewerMe;

/**
 * The settings list of the running NavBrowser.
 */
public class PropertyScreen extends PropertyViewerMe {
    final NavBrowser browser;

    public PropertyScreen(NavBrowser browser) {
        this.browser = browser;
    }
}
