package unnamed;

import javax.microedition.location.QualifiedCoordinates;

class JsrLocationListener extends LocationUpdateListener
{
   final JsrLocationProvider owner;


   JsrLocationListener(final JsrLocationProvider caller)
   {
      super();
      this.owner = caller;
   }


   /**
    * Verarbeitet eine Lageveränderung.
    * 
    * @param provider the provider that delivered the update
    * @param location the new location, may be <em>null</em>
    */
   @Override
   public void deliverLocation(final GpsLocationProvider provider, final ExtendedLocation location)
   {
      // Without a current provider, the owner disconnects itself in the else branch.
      if (LocationProvider.instance != null)
      {
         // Blinkzustand des GPS-Symbols umschalten
         LocationProvider.toggleBlinkState();
         // compass errors must not stop the location handling
         try
         {
            if (CompassSensor.isActive())
               CompassSensor.setDirection(SensorState.getInstance().getSensorX());
         } catch (final Exception ignored)
         {}
         QualifiedCoordinates coordinates = null;
         if (location != null)
         {
            try
            {
               coordinates = location.toQualifiedCoordinates();
            } catch (final Exception ignored)
            {}
            // Resets the retry count and defers parsing to NmeaParseTask.
            if (coordinates != null && location.isFromGps())
            {
               owner.retryCount = 0;
               owner.fixState = 1;
               // NMEA parsing should be done in background
               BackgroundExecutor.schedule(new NmeaParseTask(owner, location), 123);
            } else
            {
               // tolerate two updates without coordinates before the fix is considered lost
               if (owner.retryCount < 2)
               {
                  // Counts from 0 to 2. The third consecutive update without GPS coordinates sets
                  // state 2 and resets the count.
                  owner.retryCount++;
                  try
                  {
                     // Briefly blocks the delivering thread.
                     Thread.sleep(10L);
                  } catch (final Exception e)
                  {
                     // sleep may be interrupted
                  }
               } else
               {
                  // Schedules run() of the current instance, which must be a JsrLocationProvider.
                  if (LocationProvider.instance != null)
                  {
                     owner.retryCount = 0;
                     owner.fixState = 2;
                     // notify listeners without a position
                     BackgroundExecutor.schedule((JsrLocationProvider) LocationProvider.instance, 123);
                  }
               }
            }
         } else
         {
            // A null location with no provider reports the provider as gone. Otherwise the
            // indicator is cleared using the current instance.
            if (provider == null)
               LocationProvider.instance.notifyProviderState(null);
            else
            // could not retrieve location - clear indicator
               if (LocationProvider.instance != null)
                  LocationProvider.instance.notifyProviderState(LocationProvider.instance);
         }
      } else if (owner.provider != null)
      {
         // do a disconnect
         owner.provider.requestUpdates(null, 0, 0, 0);
         owner.fixState = 3;
         owner.listener = null;
         owner.provider = null;
      }
   }
}
