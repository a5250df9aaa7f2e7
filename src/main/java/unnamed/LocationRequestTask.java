/*
 * Applies a requestUpdates call on the UI thread. When stopping, it removes the location and
 * GPS-status registrations, turns the sensors off and drops the listener. Otherwise it registers
 * the owner's listener for provider updates every minTime milliseconds with no minimum distance,
 * and adds the status listener.
 */
package unnamed;

class LocationRequestTask implements Runnable
{
  final GpsLocationProvider owner;
  final boolean stopping;
  final GpsLocationProvider statusListener;
  final long minTime;

  LocationRequestTask(GpsLocationProvider owner, boolean stopping, GpsLocationProvider statusListener, long minTime)
  {
    this.owner = owner;
    this.stopping = stopping;
    this.statusListener = statusListener;
    this.minTime = minTime;
  }

  public void run()
  {
    if(this.stopping)
    {
      if(this.owner.locationManager != null)
      {
        this.owner.locationManager.removeUpdates(this.owner.listener);
        this.owner.locationManager.removeGpsStatusListener(this.statusListener);
      }

      this.owner.setSensorsEnabled(false);
      this.owner.listener = null;
    }
   else if(this.owner.listener != null)
    {
      this.owner.locationManager.requestLocationUpdates(this.owner.providerName, this.minTime, 0.0F, this.owner.listener);
      this.owner.locationManager.addGpsStatusListener(this.statusListener);
    }
  }
}
