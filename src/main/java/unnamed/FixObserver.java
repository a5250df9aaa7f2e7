package unnamed;

/**
 * Receives the position updates and state changes of a LocationProvider. Observers with a higher
 * priority are called first.
 */
public interface FixObserver
{
   /**
    * @param provider the provider that sends the update, null when the provider is gone
    * @param update the new fix, null when there is none
    */
   void onLocationChanged(LocationProvider provider, GpsUpdate update);

   default int getPriority()
   {
      return 0;
   }
}
