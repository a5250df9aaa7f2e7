package unnamed;

/**
 * Passes a fix on to an observer only when the given time has passed and the position has moved
 * the given distance since the last fix passed on.
 */
public class IntervalFilter implements FixObserver
{
   final FixObserver target;
   final int interval;
   final int distance;
   private long lastTime;
   private GeoPosition lastPosition;


   /**
    * @param interval milliseconds between two fixes
    * @param distance metres between two fixes
    */
   public IntervalFilter(final FixObserver target, final int interval, final int distance)
   {
      this.target = target;
      this.interval = interval;
      this.distance = distance;
   }


   @Override
   public void onLocationChanged(final LocationProvider provider, final GpsUpdate update)
   {
      if (update == null || update.getPosition() == null)
         return;
      final GeoPosition pos = update.getPosition();
      final long now = System.currentTimeMillis();
      if (lastPosition == null || now - lastTime >= interval && pos.distanceTo(lastPosition) >= distance)
      {
         lastTime = now;
         lastPosition = new GeoPosition(pos.getLatitude(), pos.getLongitude(), pos.getAltitude());
         target.onLocationChanged(provider, update);
      }
   }


   @Override
   public int getPriority()
   {
      return target.getPriority();
   }
}
