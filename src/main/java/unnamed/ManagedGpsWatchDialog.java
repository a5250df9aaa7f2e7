package unnamed;

import fendelor.gps.GpsManagementDialog;
import fendelor.gps.GpsWatchDialog;

/**
 * The GPS data screen of the GPS menu; "Back" returns to the menu.
 */
public class ManagedGpsWatchDialog extends GpsWatchDialog
{
   final GpsManagementDialog menu;


   public ManagedGpsWatchDialog(final GpsManagementDialog menu)
   {
      this.menu = menu;
   }


   /** Shows the screen with the last fix; the menu's observer feeds it the following ones. */
   @Override
   public void update()
   {
      setActive(true);
      final LocationProvider provider = LocationProvider.instance;
      if (provider != null)
         setLocation(provider.getLastFix());
      GuiMaster.getDisplay().setCurrent(this);
   }


   @Override
   public void hide()
   {
      setActive(false);
      GuiMaster.getDisplay().setCurrent(menu);
   }
}
