package unnamed;

import fendelor.gps.GpsManagementDialog;

/**
 * "Suche Geräte" of the GPS menu: disconnects, searches the receivers in reach, lets the user
 * choose one and connects to it; the choice is stored for later connections.
 */
public class GpsSearchTask implements Runnable
{
   final GpsManagementDialog dialog;


   public GpsSearchTask(final GpsManagementDialog dialog)
   {
      this.dialog = dialog;
   }


   @Override
   public void run()
   {
      try
      {
         final LocationProvider provider = LocationProvider.instance;
         if (provider.getFixState() != 3)
            provider.stop();
         provider.connect(3);
         MapGuiLayer.posIcon.setFlag(2);
         GpsManagementDialog.hideDialog(dialog);
      } catch (final Exception e)
      {
         GpsManagementDialog.setLoading(dialog, false);
         GpsManagementDialog.rebuildMenu(dialog, true);
         Dialogs.showMessage("Fehler", "GPS Suche fehlgeschlagen");
         Log.warn("GPS search failed!", e);
      }
   }
}
