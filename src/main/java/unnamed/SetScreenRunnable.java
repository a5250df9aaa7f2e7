package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Puts the map screen back on the display; with zoom the map view is updated too.
 */
public class SetScreenRunnable implements Runnable {

    final NavBrowser browser;
    final boolean zoom;

    public SetScreenRunnable(NavBrowser browser, boolean zoom) {
        this.browser = browser;
        this.zoom = zoom;
    }

    @Override
    public void run() {
        MapGuiLayer mapGui = NavBrowser.getMapGui(browser);
        if (mapGui == null)
            return;
        GuiMaster.getInstance().setCurrent(mapGui.getMainScreen());
        if (zoom)
            mapGui.update();
    }
}
