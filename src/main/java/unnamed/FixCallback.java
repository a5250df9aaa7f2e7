package unnamed;

/**
 * This is the callback for receiving events where the location has been updated
 */
public class FixCallback implements FixObserver {
  final StatisticsRegistry registry;

  /**
   * Constructor
   *
   * @param registry StatisticsRegistry
   */
  public FixCallback(final StatisticsRegistry registry) {
    this.registry = registry;
  }

  /**
   * Notification of a new fix, passes it on to the statistics
   *
   * @param client
   * @param fix    the current fix
   */
  @Override
  public void onLocationChanged(final LocationProvider client, final GpsUpdate fix) {
    // Null fixes are dropped. Fixes go to the current singleton, not to the stored registry, so
    // delivery follows a reset().
    if (fix != null) {
      ((FixListener) StatisticsRegistry.getInstance()).onFix(fix);
    }
  }

  /**
   * Returns the listener priority
   *
   * @return int
   */
  @Override
  public int getPriority() {
    return 0;
  }
}
