package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Applies the "Nmea Log" setting: while it is on, the NMEA sentences the GPS code traces are
 * written to the app's log.
 */
public class NmeaLogCallback implements ChangeCallback
{


   public NmeaLogCallback(final NavBrowser app)
   {
   }


   @Override
   public void onValueChanged(final String key)
   {
      Log.setDebugEnabled(PropertyManager.getInstance().getPropertyBoolean(key));
   }
}
