package unnamed;

/**
 * Receives new fixes.
 */
public interface FixListener {
   /**
    * Called for each new fix; StatisticsRegistry also passes null after clearing.
    */
   public void onFix(GpsUpdate fix);
}
