/*
 * Completes a GPS-sourced location update after JsrLocationListener schedules it: the constructor
 * converts the location into a fix and keeps its NMEA text, and run later refines the fix with
 * parsed NMEA details, stores it as the provider's last fix and notifies observers through
 * LocationProvider.instance. When no usable fix results, run counts a miss and re-sends the
 * previous fix.
 */
package unnamed;

import java.util.Date;

class NmeaParseTask implements Runnable
{
   final JsrLocationProvider provider;

   private String nmealocation;
   private GpsUpdate fix;


   public NmeaParseTask(final JsrLocationProvider owner, final ExtendedLocation location)
   {
      this.provider = owner;
      fix = null;
      nmealocation = null;
      if (location != null)
      {
         // createFix returns null near zero longitude or latitude; that, or a grade of -1 because
         // the owner's fixState is not 1, leaves fix null so run only counts a miss.
         fix = provider.createFix(location);
         // extract NMEA position objects
         if (fix == null || fix.getFixQuality() == -1)
            fix = null;
         else
            nmealocation = location.getExtraAsString("application/X-jsr179-location-nmea");
      }
   }


   @Override
   public void run()
   {
      if (fix != null)
      {
         try
         {
            // NMEA text of ten characters or less is not parsed, so fix stays the plain createFix
            // result.
            if (nmealocation != null && nmealocation.length() > 10)
            {
               Log.debug(nmealocation);
               final Tokenizer split = new Tokenizer(nmealocation, "$");
               // read all given sentences into string array
               int lines = split.countTokens();
               String nmeaData[] = new String[lines];
               int n = 0;
               while (split.hasMoreTokens())
                  nmeaData[n++] = split.nextToken();
               // try to parse given strings
               final GpsFix fixed = provider.nmeaParser.parseSentences(nmeaData);
               if (fix != null && fixed != null)
                  fix = provider.applyFixDetails(fix, fixed);
            }
         } catch (final Exception e)
         {
            Log.error("ERROR:", e);
            // A parse failure discards the whole update and counts it as a miss below.
            fix = null;
         }
         if (Log.isDebugEnabled())
            Log.debug(TimeFormat.format(new Date()) + " LOC: " + fix);
         // NMEA string not parsed correctly
         // restore direction & speed from lastFix
         if (fix != null && !(fix instanceof GpsFix) && provider.lastFix instanceof GpsFix)
            fix = provider.applyFixDetails(fix, (GpsFix) provider.lastFix);
      }
      // if position is not valid spread the last Fix
      if (fix != null)
      {
         // set fix information
         provider.missedFixes = 0;
         provider.lastFix = fix;
         CompassSensor.setFix(fix);
         // The offset is applied to the object just stored as lastFix, since both refer to the
         // same instance.
         LocationProvider.instance.adjustAltitude(fix);
         LocationProvider.instance.notifyLocation(fix);
      } else
      {
         // after 10 missed fixes reset last fix
         provider.missedFixes++;
         // Ten misses in a row still re-send the stored fix; the eleventh clears it, so observers
         // receive null and the count restarts.
         if (provider.missedFixes > 10)
         {
            provider.missedFixes = 0;
            provider.lastFix = null;
         }
         LocationProvider.instance.notifyLocation(provider.lastFix);
      }
   }
}
