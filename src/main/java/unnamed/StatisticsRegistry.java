package unnamed;

/**
 * Singleton that owns all statistics, indexed by key. It passes each accepted fix to them and
 * notifies listeners afterwards.
 */
public class StatisticsRegistry implements FixListener, StatisticManager {
  
  private static StatisticsRegistry instance = null;

  // controller-state  
  /** Enabled values */
  private String[] labels = null;
  private boolean[] enabledFlags  = null;  
  private boolean dirty = false;
  private int enabledCount = 0;
  private int nextKey = 0;
  /** Current state */
  private int state = 0;
  private int lastTrackHash = 0;
  private boolean running;
  private boolean hasFix;
  /** The object updating statistics */
  private FixObserver fixListener = null;
  /** Current movement type */
  private MovementType movementType = null;
  private ObjectList listeners = null;
  private ObjectList statistics = null;
  private PropertyManager preferences = null;

  private Parent logger = null;
  // Singleton

  /**
   * Constructor
   */
  private StatisticsRegistry() {
    // Set before the statistics are created. Statistic's static field calls getInstance(), which
    // would otherwise build a second registry.
    instance = this;

    StatisticSetup.getInstance().prepare();

    // Fix-observer
    fixListener = new FixCallback(this);

    listeners = new ObjectList(10);

    // Add existing statistics
    statistics = new ObjectList(15);

    // NOTE: keys must begin from 0 and increase with 1 for each statistic
    statistics.add(new TrackPointCountValue(nextKey)); nextKey++;
    statistics.add(new ElapsedTimeValue(nextKey)); nextKey++;
    statistics.add(new TrackDistanceValue(nextKey)); nextKey++;
    statistics.add(new AltitudeValue(nextKey)); nextKey++;
    statistics.add(new AltitudeGainValue(nextKey)); nextKey++;
    statistics.add(new AltitudeLossValue(nextKey)); nextKey++;
    statistics.add(new DistanceToGoal(nextKey)); nextKey++;
    statistics.add(new ArrivalTimeValue(nextKey)); nextKey++;
    statistics.add(new TourLength(nextKey)); nextKey++;
    statistics.add(new CompassValue(nextKey, true, 80, 26, 180)); nextKey++;
    statistics.add(new SpeedValue(nextKey)); nextKey++;
    statistics.add(new AverageSpeedValue(nextKey)); nextKey++;
    statistics.add(new MaxSpeedValue(nextKey)); nextKey++;
    statistics.add(new PaceValue(nextKey)); nextKey++;
    statistics.add(new AveragePaceValue(nextKey)); nextKey++;

    // Statistic constructors mark each one active, so all count as enabled until the stored
    // settings are applied.
    enabledCount = statistics.size();

    enabledFlags = new boolean [statistics.size()];

    // Get current configuration
    for (int i = 0; i < statistics.size(); i++) {
      Statistic stat = (Statistic)statistics.get(i);
      if (stat == null) continue;
      String st = null;

      try {
        // The statistic's label is its property key.
        st = PropertyManager.getInstance().getProperty(stat.getLabel());
      }
      catch (Exception ex) {
        Log.logWarning("Statistic6: " + ex.getMessage());
      }

      if (st != null) {
        try {
          // enable and disable keep enabledCount in step and also write the property.
          if (st.equals("true"))
            enable(i);
          else
            disable(i);
        }
        catch (Exception ex) {
          Log.logWarning("Statistic7: " + ex.getMessage());
        }
      }
      else {
        try {
          // First run: store the default state so later runs find a setting.
          PropertyManager.getInstance().storeProperty(stat.getLabel(),
                                                  String.valueOf(stat.isActive()), false);
        }
        catch (Exception ex) {
          Log.logWarning("Statistic8: " + ex.getMessage());
        }
      }

      // Snapshot taken at construction; later enable and disable calls do not change this array.
      enabledFlags[i] = stat.isActive();
    }
    
    // Default movement type, also receiving changes
    movementType = new DefaultMovementType();
    // DefaultMovementType must also implement StatisticListener for this cast to succeed.
    addListener((StatisticListener)movementType);

    refresh();
  }

  public static void reset() {
    // The next getInstance() builds a fresh registry with new statistics.
    instance = null;
  }

  /**
  * Get the indexed statistic
   *
   * @param index Statistic to receive
   * @return Statistic statistic with given index
   */
  @Override
  public Statistic getStatistic(int index) {
    // Only the upper bound is checked.
    return (index < nextKey) ? (Statistic)statistics.get(index) : null;
  }

  /**
  * Get an array of the Statistics
   *
   * @param requestedState 2 for all, 1 for active ones
   * @return Object[] values of the requested type
   */
  @Override
  public Object[] getValues(int requestedState) {
    Object[] res = null;
    if (statistics.isEmpty())
      res = null;
    else {
      if (requestedState == 2)
        res = statistics.toArray();
      else if (requestedState == 1){
        // The array length is enabledCount, so that count must equal the number of active
        // statistics.
        res = new Object[enabledCount];
        int idx = 0;
        for (int i = 0; i < statistics.size(); i++) {
          if (((Statistic)statistics.get(i)).isActive())
            res[idx++] = statistics.get(i);
        }
      }
    }

    return res;
  }

  /**
  * Gets an array of string labels
   *
   * @param requestedState 2 for all, 1 for active ones
   * @return String[] labels
   */
  @Override
  public String[] getLabels(final int requestedState) {
    String[] res = null;
    if (statistics.isEmpty())
      res = null;
    else {
      // Labels are cached on first use, and the all-labels result is the cache array itself.
      if (labels == null) {
        labels = new String[statistics.size()];
        for (int i = 0; i < statistics.size(); i++)
          labels[i] = ((Statistic)statistics.get(i)).getLabel();
      }
      if (requestedState == 2)
        res = labels;
      else if (requestedState == 1) {
        res = new String[enabledCount];
        int idx = 0;
        for (int i = 0; i < statistics.size(); i++) {
          if (((Statistic)statistics.get(i)).isActive()) {
            res[idx++] = labels[i];
          }
        }
      }
    }

    return res;
  }

  /**
  * Get an array of booleans where TRUE means the statistic is enabled
   *
   * @return boolean[] values
   */
  @Override
  public boolean[] getEnabledFlags() {
    // Returns the internal array, not a copy.
    return enabledFlags;
  }

  /**
   * @return StatisticsRegistry instance
   */
  public static synchronized StatisticManager getInstance() {

    // The constructor stores itself in instance, so the new object is not assigned here. The
    // whole method holds the lock, so another thread never sees a registry still being built.
    if (instance == null) {
      synchronized (StatisticsRegistry.class) {
        if (instance == null)
          new StatisticsRegistry();
      }
    }

    return instance;
  }

  /**
  * Starts the StatisticsRegistry and registers the fix listener.
   *
   * @return boolean TRUE if the first statistic already has a positive value
   */
  @Override
  public boolean start()
      throws ClassNotFoundException, IllegalAccessException, InstantiationException {

    // Always full clear
    state = 0;

    LocationProvider.getProvider().addListener(fixListener);

    running = true;

    Statistic stat = (Statistic)statistics.first();
    // Reports whether statistic 0 already holds a positive value.
    return (stat != null) ? (stat.getIntValue() > 0) : false;
  }

  /**
  * Stops receiving updates
   */
  @Override
  public void stop()
      throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    LocationProvider.getProvider().removeListener(fixListener);
    running = false;
  }

  /**
   * @param listener StatisticListener
   */
  @Override
  public void addListener(final StatisticListener listener) {
    // A listener already registered is not added twice.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  /** Enable statistic by key and store it in the properties */
  @Override
  public void enable(final int key)  {
    enableStatistic(key, true, false);
  }

  /**
   * With onlyForActiveStat, nothing happens unless the stored property exists and is not "false".
   */
  public void enableStatistic(final int key, boolean setInPropertyManager, final boolean onlyForActiveStat)  {
    try {
      Statistic stat = (Statistic)statistics.get(key);

      if (onlyForActiveStat) {
        String enable = PropertyManager.getInstance().getProperty(stat.getLabel());
        if (enable == null || enable.equals("false")) return;
      }

      // The count and the property change only when the state flips, so repeated calls are
      // harmless. Errors such as a bad key are only logged.
      if (stat.setActive(true)) {
        if (enabledCount < statistics.size()) {
          enabledCount++ ;
          
          if (setInPropertyManager)
            PropertyManager.getInstance().setProperty(stat.getLabel(), "true");          
        }
      }
    }
    catch (Exception ex) {
      Log.logWarning("Statistic1: " + ex.getMessage());
    }
  }

  /**
  * Disable statistic by key and store it in the properties
   */
  @Override
  public void disable(final int key) {
    disableStatistic(key, true, false);
  }

  public void disableStatistic(final int key, boolean setInPropertyManager, final boolean onlyForActiveStat)  {
    try {
      Statistic stat = (Statistic)statistics.get(key);

      // With onlyForActiveStat, nothing happens unless the stored property exists and is not
      // "true".
      if (onlyForActiveStat) {
        String enable = PropertyManager.getInstance().getProperty(stat.getLabel());
        if (enable == null || enable.equals("true")) return;
      }

      if (stat.setActive(false)) {
        if (enabledCount > 0) {
          enabledCount-- ;
          
          if (setInPropertyManager)
            PropertyManager.getInstance().setProperty(stat.getLabel(), "false");
        }
      }
    }
    catch (Exception ex) {
      Log.logWarning("Statistic2: " + ex.getMessage());
    }
  }

  /**
  * FixListener callback
   *
   * @param fix GpsUpdate
   */
  @Override
  public void onFix(GpsUpdate fix) {
    // Update on a missing fix or a fix quality above 1
    hasFix = (fix == null) || fix.getFixQuality() > 1;
    // A null fix passes this check and is handed to every statistic's update.
    if (hasFix) {
      for (int i = 0; i < statistics.size(); i++) {
        ((Statistic)statistics.get(i)).update(fix);
      }

      dirty = true;

      notifyListeners();
    }
  }

  /**
  * Get the current MovementType instance
   *
   * @return MovementType
   */
  @Override
  public MovementType getMovementType() {
    return movementType;
  }

  /**
  * Clears all the current values
   */
  @Override
  public void clearAll() {
    for (int i = 0; i < statistics.size(); i++) {
      ((Statistic)statistics.get(i)).reset();
    }

    dirty = true;
    state = 2;
  }

  @Override
  public void refresh() {
    Track trackData = AppContext.getInstance().getTrackManager().getCurrentTrack();
    refreshGoals();

    // Reset the values when not running and the track changed
    if (!running) {
      if (trackData != null) {
        // Tracks are told apart by hashCode. A different track clears all values and pushes a null
        // fix.
        int hash = trackData.hashCode();
        if (hash != lastTrackHash) {
          lastTrackHash = hash;
          clearAll();
          onFix(null);
        }
      }
      else {
        clearAll();
        // 0 makes the next track count as changed, unless its hash is 0.
        lastTrackHash = 0;
      }
    }

     
  }

  @Override
  public void refreshGoals() {
    if (AppContext.getInstance().getTrackManager().getCurrentTrack() != null) {
      // With a track, the goal statistics return only if their stored property allows it. Without
      // one, they are hidden and the stored setting is kept.
      enableStatistic(DistanceToGoal.key, false, true);
      enableStatistic(TourLength.key, false, true);
    }
    else {
      disableStatistic(DistanceToGoal.key, false, false);
      disableStatistic(TourLength.key, false, false);
    }
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  /**
  * Notify all subscribing listeners that something happened
   */
  private void notifyListeners() {
    // Listeners are notified in the order they were added.
    for (int i = 0; i < listeners.size(); i++) {
      ((StatisticListener)listeners.get(i)).onStatisticsChanged();
    }
  }

}
