/*
 * Receives Android location callbacks, tracks fixStatus and forwards each change through the
 * abstract deliverLocation, where a null location means no position is available. Each location
 * carries satelliteExtras once a status change has supplied them; until then it carries
 * fallbackExtras, filled from GpsLocationProvider's satellite count. provider must be set before
 * any callback arrives, as requestUpdates does.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

public abstract class LocationUpdateListener implements LocationListener 
{
    GpsLocationProvider provider;
    int fixStatus; // 1 = available, 2 = temporarily unavailable, 3 = out of service
    Location lastLocation;
    Bundle satelliteExtras;
    public final String satellitesKey = "satellites"; // Bundle extra key for the number of satellites
    Bundle fallbackExtras;
    
    public  abstract void deliverLocation(GpsLocationProvider provider,ExtendedLocation location);

	@Override
	public void onLocationChanged(Location location) 
	{
        // fromGps reflects the status when the location arrives, so a location that arrives while
        // the status is 2 is marked as not from GPS.
        boolean fromGps = (fixStatus == 1);
        Bundle extras = null;
        if (satelliteExtras != null)
        {
        	extras = satelliteExtras;
        	deliverLocation(provider, new ExtendedLocation(location, fromGps, extras));
        }
        else
        {
        	extras = fallbackExtras;
        	deliverLocation(provider, new ExtendedLocation(location, fromGps, extras));
        }
        // Order matters: lastLocation takes the previous provider location before that location is
        // replaced.
        lastLocation = provider.location;
        provider.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
        deliverLocation(this.provider, null);
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		// Only a bundle with a non-null satellites entry replaces satelliteExtras; any other
		// bundle leaves the earlier one in place.
		if (extras != null && extras.containsKey(satellitesKey) && extras.get(satellitesKey) != null)
    	{
			satelliteExtras = extras;
    	}
		switch (status)
		{
		    case LocationProvider.AVAILABLE:
			{
		        fixStatus = 1;
		        ExtendedLocation currentLocation = this.provider.getLastFix();
		        if (satelliteExtras != null && currentLocation != null)
		        {
		    	   // setExtras replaces the fix's own extras instead of merging with them.
		    	   currentLocation.setExtras(satelliteExtras);
		        }
                deliverLocation(this.provider, currentLocation);
		        break;
			}
			case LocationProvider.OUT_OF_SERVICE:
		    {
		        fixStatus = 3;
		        this.provider.location = null;
		        deliverLocation(this.provider, null);
		        break;
		    }
	        case LocationProvider.TEMPORARILY_UNAVAILABLE:
		    {
		        fixStatus = 2;
		        deliverLocation(this.provider, null);
		        break;
		    }
		}
	}
}
