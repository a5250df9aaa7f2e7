package unnamed;

/**
 * Filters altitude spikes due to wrong position designation.
 * A value is flagged if the altitude change is not smaller than the
 * horizontal distance, or if it is outside a range around the history,
 * the range depending on the movement type.
 */
public class MovementFilter extends StatisticBase implements ValueFilter {

  /** From input fix. */
  private GeoPosition referencePosition;

  /**
   * -333333333 marks a value that is not set yet.
   */
  private int lastAverage = -333333333;

  private int lastTypeId = -333333333;
  private int rejectCount = 0;
  private int threshold = -333333333;
  /** The value typeId of the MovementType used the last time. */
  private int currentType = -333333333;

  private int typeSlow = -333333333;
  private int typeMedium = -333333333;
  private int typeFast = -333333333;
  private long lastTime = -333333333;
  private long startTime = -333333333;
  private MovementType movementType = null;
  
  private MovementHistory history = null;


  /**
   * Constructor
   */
  public MovementFilter() {
    // Keeps up to 10 recent altitude values.
    history = new MovementHistory(10);

    // Move
    typeSlow = 1;
    typeMedium = 2;
    typeFast = 3;
  }

  /**
   * @param fix GPS data
   * @return TRUE if the fix was flagged, otherwise the result of acceptsInt
   */
  @Override
  public boolean acceptsFix(final GpsUpdate fix) {
    boolean reject = false;

    double distance;
    double altitudeChange;
    double correction = 0.0; // "as if gps-position is correct"
    GeoPosition loc = fix.getPosition();

    final int alt = (int) loc.getAltitude();

    // The first fix becomes its own reference, so its distance is 0 and it goes on to acceptsInt.
    if (referencePosition == null) {
      referencePosition = loc;
    }

    distance = loc.distanceTo(referencePosition);
    altitudeChange = Math.abs(alt - referencePosition.getAltitude()) ;

    // Without horizontal movement the ratio stays 0, so any altitude change passes this test.
    if (distance > 0) {
      correction = altitudeChange/distance;
    }

    // Example: a 30 m climb over 20 m distance gives 1.5 and is flagged. The reference stays, so
    // the next fix is compared with the last accepted one.
    if (correction < 1) { // altitude change smaller than horizontal distance
      // Accept and use as reference
      referencePosition = loc;
      reject = acceptsInt(alt);
    }
    else {
      // Reject without touching internal variables except rejectCount++
      rejectCount++;
      reject = true;
    }

    // true means flagged, despite the "accepts" method name.
    return reject;
  }

  /**
   * @param value integer value to filter, e.g. altitude
   * @return FALSE if the value fits the history, otherwise TRUE
   */
  @Override
  public boolean acceptsInt(final int value) {
    boolean res = false;
    lastTime = System.currentTimeMillis();

    // Initialize
    final int histSize = history.getSize();
    // For the first value or an empty history, the value is stored unless it is -1 and is reported
    // as flagged.
    if (lastAverage == -333333333 || histSize == 0) {
      lastAverage = value;
      startTime = lastTime;
      if (value != -1) {
        history.add(value);
      }
      res = true;
    }
    else {
      lastAverage = (int) history.getAverage();
      
      // Try to set movement type
      if (movementType == null) {
        // Fetched once. Without a movement type the value is flagged and not recorded.
        movementType = StatisticsRegistry.getInstance().getMovementType();
        if (movementType == null) {
          Log.error("ERROR: " + getClass().getName()
              + " no instance of MovementType!");
          res = true;
        }
      }

      if (movementType != null) {
        currentType = movementType.getTypeId();
        // Slow movement allows 12, medium 14 and fast 20; unknown types use 12.
        if (currentType == typeSlow) {
          threshold = 12;
        }
        else if (currentType == typeMedium) {
          threshold = 14;
        }
        else if (currentType == typeFast) {
          threshold = 20;
        }
        else {
          threshold = 12;
        }

        // The range is open at both ends. Example: a centre of 8 with threshold 12 accepts -3 to
        // 19.
        if (lastAverage - threshold < value && value < lastAverage + threshold) {
          res = false;
          // Put in history
          history.add(value);
          // Reset
          rejectCount = 0;
        }
        else { // outside acceptable range
          rejectCount++;
          // Four rejections in a row drop the oldest entry so the history can follow a new level.
          // Rejected values are still recorded.
          if (rejectCount == 4) { // after four rejections in a row, remove OLDEST
            history.clearOldest();
            rejectCount = 0;
          }
          history.add(value);
          res = true;
        }
      }
    }

    return res;
  }



  /**
   * @param val float value, e.g. speed or altitude
   * @return always TRUE
   */
  @Override
  public boolean acceptsFloat(final float val) {
    return true;
  }

}
