package unnamed;

import fendelor.gps.GpsManagementDialog;

/**
 * "Trennen" of the GPS menu: disconnects the GPS and shows the menu of the disconnected state.
 */
public class GpsDisconnectTask implements Runnable
{
   final GpsManagementDialog dialog;


   public GpsDisconnectTask(final GpsManagementDialog dialog)
   {
      this.dialog = dialog;
   }


   @Override
   public void run()
   {
      try
      {
         if (AppContext.getInstance().isGpsConnected())
            AppContext.getInstance().disconnectGps();
      } catch (final Exception e)
      {
         Log.warn("disconnect GPS failed!", e);
      }
      GpsManagementDialog.setLoading(dialog, false);
      GpsManagementDialog.rebuildMenu(dialog, true);
   }
}
