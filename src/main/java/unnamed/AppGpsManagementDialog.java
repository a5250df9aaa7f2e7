package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gps.GpsManagementDialog;

/**
 * The GPS menu of the app: it follows the app's GPS provider and returns to the map when closed.
 */
public class AppGpsManagementDialog extends GpsManagementDialog
{
   final NavBrowser app;


   public AppGpsManagementDialog(final NavBrowser parent, final NavBrowser app)
   {
      super(parent);
      this.app = app;
   }


   @Override
   public boolean isConnected()
   {
      return app.isGpsActive();
   }


   @Override
   public void refresh()
   {
      rebuildMenu(this, true);
   }


   @Override
   public void startUpdates()
   {
      addListener(updater);
   }


   @Override
   public void stopUpdates()
   {
      removeListener(updater);
   }


   /** Called by the menu's constructor too, before this class is set up. */
   @Override
   public void addListener(final FixObserver listener)
   {
      if (LocationProvider.instance != null && listener != null)
         LocationProvider.instance.addListener(listener);
   }


   @Override
   public void removeListener(final FixObserver listener)
   {
      if (LocationProvider.instance != null && listener != null)
         LocationProvider.instance.removeListener(listener);
   }


   /** Shows the menu for the current connection state. */
   @Override
   public void show()
   {
      setLoading(this, false);
      showMenu();
   }


   @Override
   public void hide()
   {
      stopUpdates();
      GuiMaster.getDisplay().setCurrent(GuiMaster.getCanvas());
   }
}
