package javax.microedition.location;

import android.content.Intent;
import android.os.IBinder;

import unnamed.LocationServiceBinder;

/**
 * Service side of the location API: clients that bind to it get a LocationServiceBinder holding
 * this service.
 */
public class LocationService extends android.app.Service
{
   @Override
   public IBinder onBind(final Intent intent)
   {
      return new LocationServiceBinder(this);
   }
}
