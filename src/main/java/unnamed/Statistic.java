package unnamed;

/**
 * Abstract statistic value class.
 * <p/>
 * The statistics are managed by the StatisticsRegistry. A statistic
 * holds its key, label, state and current total, and gets updated
 * with GPS data.
 * <p/>
 * All the Statistic-classes extends this class.
 */
public abstract class Statistic {

  /**
   * Initializing this class obtains the registry. The registry therefore sets its instance before
   * it creates any statistic.
   */
  protected final static StatisticManager manager =
      StatisticsRegistry.getInstance();

  // Icon store shared by all statistics
  private static ObjectList iconStore = null;
  /**
   * keyIndex maps a statistic key to a slot shared by labelStore and iconStore. The 20 slots
   * bound both the keys and the distinct icon labels.
   */
  private static int[] keyIndex = null;
  private static String[] labelStore = null;
  private static int storeCount = 0;

  /** Used to divide integer values in representation. */
  protected int divisor = 1;

  /** The current total value */
  protected int total = -3000000;

  protected boolean enabled = false;
   
  // For this statistic
  /** The name of the statistic. */
  private String name = null;

  /**
   * The label of the statistic - used as property key and
   * when displaying the list of Statistics.
   **/
  private String label = null;

  /**
   * The short label of the statistic, the first part of the label.
   */
  private String shortLabel = null;

  /** Visible? */
  private boolean active = false;

  /** Index of the statistic, also used to look up its icon */
  private int key = -3000000;


  /*-------------------------------------------------
   * Internal methods and operations
   *-------------------------------------------------*/

  protected Statistic(final int key, final String label, final String name) {
    this.key = key;
    this.label = label;
    this.name = name;
    active = true;
    enabled = true;
    // The first statistic created allocates the shared stores for all statistics.
    if (iconStore == null) {
      iconStore = new ObjectList(20);
      keyIndex = new int[20];
      labelStore = new String[20];
    }

    // The first part of the split label is the short label
    String[] shorts = StringUtil.split(this.label, 40, 99);
    if (shorts.length > 0)
      shortLabel = shorts[0];
    else
      shortLabel = this.label;

    if (key == -3000000) {
      Log.logWarning(
          "ERROR: No key value was assigned to the StatisticValue! : " + label);
    }
  }


  /*
   Formats the total, divided by the divisor, with at most two decimals.
   String.valueOf always uses "." as decimal separator.
  */
  public String formatValue() {
    String res;
    // -3000000 marks "no value yet" and is shown as "0.0".
    if (total != -3000000) {
      if (divisor > 1) {
        // The result is cut, not rounded, to two decimals. Example: 1234567 with divisor 1000
        // gives "1234.567", cut to "1234.56".
        res = String.valueOf((float) total / divisor);
        int len = res.indexOf('.');
        if (res.length() - len > 2)
          res = res.substring(0, len + 3);
      }
      else
        res = String.valueOf(total);
    }
    else
      res = "0.0";

    return res;
  }

  public int getIntValue() {
    // Integer division truncates, e.g. 199 with divisor 100 gives 1.
    return (total != -3000000) ? (divisor > 1) ? total / divisor : total : 0;
  }

  public float getFloatValue() {
    return (total != -3000000) ? (divisor > 1) ? (float) total / divisor : total   :  0.0f;
  }

  public abstract void update(GpsUpdate fix);

  public void reset() {
    total = -3000000;
    enabled = true;
  }
  

  /*------------------------------------------------------
   * Getters
   *------------------------------------------------------*/

  
  public String getLabel() {
    return label;
  }

  /**
   * A short label of a statistic value.
   *
   * @return String
   */
  public String getShortLabel() {
    return shortLabel;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   *
   * @return int
   */
  public int getKey() {
    return key;
  }

  /**
   *
   * @return Icon
   */
  public synchronized Icon getIcon() {
    // A key outside the index table gives null.
    return (key >= 0 && key < keyIndex.length)
           ?  (Icon) iconStore.get(keyIndex[key]) : null;
  }

  protected Statistic(final int key, final String label, final String name,
                      final String iconLabel) {

    this(key, label, name);

    // Runs after this(...) has set the key, which registerLabel uses as the index.
    registerLabel(iconLabel);
  }

  protected Statistic(final int key, final String label, final String name,
                      final int divisor, final String iconLabel) {

    this(key, label, name);
    this.divisor = divisor;

    registerLabel(iconLabel);
  }

  /**
  * Set this statistic to be active. Returns TRUE if the state was
  * changed, returns FALSE if it already had that state
   *
   * @param inputActive boolean
   * @return boolean
   */
  protected boolean setActive(boolean inputActive) {
    boolean res;
    // Returns true only when the state actually changes.
    if (active == inputActive)
      res = false;
    else {
      active = inputActive;
      res = true;
    }

    return res;
  }

  private synchronized void registerLabel(final String label) {
    // An equal label reuses its slot, so statistics with the same icon label share one icon. A new
    // label takes the first free slot. If all 20 slots hold other labels, keyIndex[key] keeps its
    // default of 0.
    for (int i = 0; i < labelStore.length; i++) {
      if (labelStore[i] == null) {
        labelStore[i] = label;

        final Icon icon = ResourceLoader.loadIcon(label);
        // A default icon replaces a missing one, so iconStore entry i always matches labelStore
        // slot i.
        if (icon != null)
          iconStore.add(icon);
        else
          iconStore.add(ResourceLoader.loadIcon("hot_menu.png"));
        keyIndex[key] = i;
        break;
      } else if (labelStore[i].equals(label)) {
        keyIndex[key] = i;
        break;
      }
    }
  }
  
}
