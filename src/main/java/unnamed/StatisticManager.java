package unnamed;

/**
 * This is the grouping class that manages the different running Statistics.
 */
public interface StatisticManager {
   
   /**
    * The key is also the statistic's index in the registry.
    */
   public abstract void enable(int key);

  public abstract void addListener(StatisticListener listener);

  public abstract boolean start()
        throws ClassNotFoundException, IllegalAccessException, InstantiationException;

  public abstract void stop()
        throws ClassNotFoundException, IllegalAccessException, InstantiationException;

  public abstract void disable(int key);

  public abstract void refresh();

  /** Shows the goal statistics only while a track is open. */
  public abstract void refreshGoals();

  /**
   * Get an array of the Statistics
   * 2: Get all Statistics
   * 1: Get only active Statistics
   * otherwise null
   *
   * @return The Statistics of the requested state
   */
  public abstract Object[] getValues(int requestedState);

  /**
   * Resets all the current values
   */
  public abstract void clearAll();

  /**
   * Uses the same state codes as getValues: 2 for all, 1 for active only, otherwise null.
   */
  public abstract String[] getLabels(int requestedState);

  public abstract Statistic getStatistic(int key);

  /**
   * Indexed by statistic key.
   */
  public abstract boolean[] getEnabledFlags();

  public abstract MovementType getMovementType();

  public abstract boolean isRunning();

}
