package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.PropertyViewerMe;

/**
 * The settings list of the running NavBrowser.
 */
public class PropertyScreen extends PropertyViewerMe {

    public PropertyScreen(NavBrowser browser) {
    }
}
