package unnamed;

/**
 * Passes fixes on to an observer at most once per interval; changes of the fix state and updates
 * without a fix are passed on at once.
 */
public class TimedObserver implements FixObserver
{
   final FixObserver target;
   final int interval;
   private long lastTime;
   private int lastState = -1;


   public TimedObserver(final FixObserver target, final int interval)
   {
      this.target = target;
      this.interval = interval;
   }


   @Override
   public void onLocationChanged(final LocationProvider provider, final GpsUpdate update)
   {
      final long now = System.currentTimeMillis();
      final int state = provider != null ? provider.getFixState() : 3;
      if (update == null || state != lastState || now - lastTime >= interval)
      {
         lastState = state;
         lastTime = now;
         target.onLocationChanged(provider, update);
      }
   }


   @Override
   public int getPriority()
   {
      return target.getPriority();
   }
}
