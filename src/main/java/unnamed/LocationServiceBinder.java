/*
 * Binder holding a LocationService reference that is fixed once in the constructor.
 */
package unnamed;

import android.os.Binder;

import javax.microedition.location.LocationService;

public class LocationServiceBinder extends Binder
{

	public LocationServiceBinder(LocationService service)
	{
		super();
		this.locationService = service;
	}

	final LocationService locationService; 
}
