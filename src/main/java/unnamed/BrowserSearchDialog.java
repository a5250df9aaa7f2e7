package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.location.LocationSearchDialog;

/**
 * The map browser's place search ("Ortsuche"): a place found opens on the map chosen for it, and
 * leaving goes back to the map screen.
 */
public class BrowserSearchDialog extends LocationSearchDialog
{
   final NavBrowser browser;

   public BrowserSearchDialog(NavBrowser browser)
   {
      super();
      this.browser = browser;
   }

   @Override
   public boolean applyLocation(MapEntry map, GeoPosition position)
   {
      return browser.openMap(map != null ? map : getScreenManager(), position, false);
   }

   @Override
   public MapEntry getScreenManager()
   {
      MapState state = NavBrowser.getCurrentMap(browser);
      return state != null ? state.getCurrentMap() : null;
   }

   @Override
   public void hide()
   {
      GuiMaster.getInstance().setCurrent(NavBrowser.getMapGui(browser).getMainScreen());
   }
}
