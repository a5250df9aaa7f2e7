/*
 * Connects Android GPS to a LocationUpdateListener. requestUpdates stores the listener and posts a
 * LocationRequestTask to the UI thread, and that task registers the listener for locations and
 * this object for GPS status. Status events and satellite counts set the listener's fixStatus to
 * 1, 2 or 3 and call deliverLocation; a location is passed only when the status becomes 1.
 * Orientation readings update the shared SensorState. requestUpdates must run before
 * setSensorsEnabled, because that method reads listener.provider.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

public class GpsLocationProvider implements SensorEventListener, GpsStatus.Listener
{
    LocationManager locationManager;
    int lastSensorValue;
    String providerName;
    LocationUpdateListener listener;
    SensorManager sensorManager;
    SensorState sensorState;
    Location location; // last location
    GpsStatus gpsStatus;
    
	public GpsLocationProvider(CriteriaCompat criteria)
	{
        if (this.locationManager == null)
          this.locationManager = (LocationManager) MIDlet.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (this.providerName == null)
          this.providerName = LocationManager.GPS_PROVIDER;
        // A disabled provider only triggers a toast on the UI thread; construction still
        // completes.
        if (!this.locationManager.isProviderEnabled(this.providerName))
        {
        	MIDlet.app.runOnUiThread(new GpsDisabledToast(this));
        }
        this.sensorState = SensorState.getInstance(); 
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		CompassSensor.accuracy = accuracy;
	}

	@Override
	public void onGpsStatusChanged(int event)
	{
		if (listener != null)
		{
			switch (event)
			{
				case GpsStatus.GPS_EVENT_STOPPED:
				{
					listener.fixStatus = 3;
					listener.deliverLocation(this, null);
					break;
				}
				case GpsStatus.GPS_EVENT_STARTED:
				{
					listener.fixStatus = 2;
					listener.deliverLocation(this, null);
					break;
				}
				case GpsStatus.GPS_EVENT_FIRST_FIX:
				{
					listener.fixStatus = 1;
					listener.deliverLocation(this, getLastFix());
					break;
				}
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				{
					if (listener.satelliteExtras == null)
					{
						// Passing the previous status object lets the manager refill it instead of
						// allocating a new one.
						gpsStatus =
				                   this.locationManager.getGpsStatus(gpsStatus);
						if (gpsStatus != null)
						{
							int satellites = 0;
							Iterable<GpsSatellite> satList = gpsStatus.getSatellites();
							for (GpsSatellite sat : satList) 
							{
							    if (sat.usedInFix())
							        satellites++;
							}
							if (listener.fallbackExtras == null)
								listener.fallbackExtras = new Bundle();
							listener.fallbackExtras.putInt(listener.satellitesKey, satellites);
							
							// The satellite count switches the state both ways: zero used
							// satellites while the status is 1 reports 2 with no location, and a
							// non-zero count while the status is 2 reports 1 with the last fix.
							if (listener.fixStatus == 1 && satellites == 0)
							{
								listener.fixStatus = 2;
								listener.deliverLocation(this, null);
							}
							
							if (listener.fixStatus == 2 && satellites != 0)
							{
								listener.fixStatus = 1;
								listener.deliverLocation(this, getLastFix());
							}
						}
					}
					break;
				}
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.values != null)
		{
			// The first value is truncated, so 12.9 and 12.1 are both stored as 12.
			int val = (int)event.values[0];
			if (listener != null && CompassSensor.difference((int)this.sensorState.sensorX, val) > 0)
			{
				this.sensorState.sensorX = val;
				this.sensorState.sensorY = event.values[1];
				this.sensorState.sensorZ = event.values[2];
				// The null delivery happens only when there is no moving fix: the status is not 1,
				// no location is stored, or the speed is under 1.
				if (listener.fixStatus != 1 || location == null || location.getSpeed() < 1)
				{
					listener.deliverLocation(null, null);
				}
			}
			this.lastSensorValue = val;
		}
	}

	public static GpsLocationProvider create(CriteriaCompat criteria)
	{
		return new GpsLocationProvider(criteria);
	}
	
	public int getFixStatus()
	{
		// Reports 3 while no listener is registered.
		return this.listener != null ? listener.fixStatus : 3;
	}
	
	/**
	 * A null listener stops updates only if one was registered; timeout and maxAge are not used.
	 */
	public void requestUpdates(LocationUpdateListener listener, final int updateInterval, int timeout, int maxAge) 
	{
        boolean terminate = false;
        // terminate is set only for a null argument while a listener exists; a null argument with
        // no listener posts a task that does nothing.
        if (listener == null && this.listener != null)
        {
        	terminate = true;
        }
        
        if (listener != null)
        {
        	this.listener = listener;
          this.listener.provider = this;
        }
        
        // The product is computed in int milliseconds before it widens to long; for example, an
        // interval of 4 gives 2000.
        final long minTime = updateInterval * 500;
        // The same object is passed both as the owner and as the GPS status listener.
        DisplayManager.instance.runOnUiThread(new LocationRequestTask(this, terminate, this, minTime));
	}

	
	public void setSensorsEnabled(boolean enable)  
	{
		try
		{
			if (enable)
			{
			  // Registers only while useSensor is set and no registration with an existing manager
			  // is recorded.
			  if (SensorState.useSensor && !(SensorState.registered && sensorManager != null))
			  {
				  if (this.sensorManager == null)
					  this.sensorManager =
				              (SensorManager) MIDlet.getApp().getSystemService(Context.SENSOR_SERVICE);
				  // Without a registered listener this dereference throws, and the empty catch
				  // swallows the error, so nothing is registered.
				  if (sensorManager != null && this.listener.provider != null)
				  {
					  sensorManager.registerListener(this.listener.provider, 
				              sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				              SensorManager.SENSOR_DELAY_NORMAL);
					  SensorState.registered = true;
				  }
			  }
			}
			else
			{
				if (sensorManager != null && this.listener.provider != null)
		        {
			        sensorManager.unregisterListener(this.listener.provider);
			    }
				// The flag is cleared even when there was no manager to unregister from.
				SensorState.registered = false;
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void release()
	{
	}

	public ExtendedLocation getLastFix() 
	{
		// This also refreshes this.location, which onSensorChanged uses for its speed check.
		this.location = this.locationManager.getLastKnownLocation(providerName);
		if (this.location != null)
		{
			return (new ExtendedLocation(this.location, this.getFixStatus() == 1));
		}
		return null;
	}
}
