package unnamed;

/**
 * Holds GPS information from one fix.
 * Common for both types
 */
public abstract class GpsFix implements GpsUpdate {

  /** Last known position. */
  protected GeoPosition position = new GeoPosition(0.0, 0.0, -1.0f);

  /** GPS-quality (-1 if not known). */
  protected int quality = -1;

  /** Satellite count (-1 if not known) */
  protected int satelliteCount = -1;

  /** Position accuracy (-1 if not known). */
  protected float hdop = -1; // Horizontal Dilution Of Precision

  /** Speed in m/s (-1 if not known).*/
  protected float speed = -1;

  /** Course in degrees (-1 if not known). */
  protected float course = -1;

  /** Is this a valid result?*/
  protected boolean valid = false;

  /** Have we got new values. */
  protected boolean updated = false;


  /*--------------------------------------
   * Internal methods and operations
   *--------------------------------------*/

  @Override
  public Object clone() {
    // Returns a new instance of the concrete type through copy().
    return copy();
  }

  /**
   * Copies the known values from the provided object to this
   *
   * @param old GpsFix
   */
  public void copyFrom(final GpsFix old) {
    // Only values the old fix knows are copied. Unknown markers (-1, unset position) leave this
    // fix's own values in place.
    if (old.position.isSet()) {
      position.setLatitude(old.position.getLatitude());    
      position.setLongitude(old.position.getLongitude());
    }
    // An altitude of -1 means unknown and is not copied.
    if (old.position.getAltitude() != -1) {
      position.setAltitude(old.getPosition().getAltitude());
    }
    quality = old.quality >= 0 ? old.quality : quality;
    satelliteCount = old.satelliteCount >= 0 ? old.satelliteCount : satelliteCount;
    // hdop, speed and course count as known when above -1.
    hdop = (old.hdop > -1) ? old.hdop : hdop;
    speed = (old.speed > -1) ? old.speed : speed;
    course = (old.course > -1) ? old.course : course;
  }

  /**
   * Reset validation and updated flags.
   */
  public void reset() {
    // Values are kept and only the flags are cleared, so a later copyFrom still sees the old data.
    valid = false;
    updated = false;
  }

  public String typeName() {
    return "NOT";
  }


  // Abstract methods

  public abstract void setValid(boolean val);
  /**
   * Sets the field at this sentence index from its text and returns whether a value was taken.
   * Implementations throw on malformed values.
   */
  public abstract boolean setField(int index, String val);
  /**
   * Returns a separate instance of the same concrete type.
   */
  public abstract GpsUpdate copy();


  /*----------------------------------------------
   * Interface-implementation
   *----------------------------------------------*/

  /**
   * Returns the valid flag.
   */
  @Override
  public boolean isValid() {
    return valid;
  }

  /**
   * Returns the updated flag.
   */
  @Override
  public boolean isUpdated() {
    return updated;
  }

  @Override
  public String toString() {
    return typeName() + " loc(" + getPosition() + ") "
        + "Qy(" + getQuality() + ") "
        + "Pr(" + getAccuracy() + ") "
        + "Sat(" + getSatelliteCount() + ")";
  }

  @Override
  public final GeoPosition getPosition() {
    return position;
  }

  public final void setPosition(final GeoPosition val) {
    position = val;
  }

  /**
   * Use this method to know if a position has been set.
   * A position counts as known when latitude or longitude
   * is not within 0.1 of zero.
   *
   * @return boolean
   */
  @Override
  public boolean isPositionKnown() {
    double lat = position.getLatitude();
    double lon = position.getLongitude();

    // Example: 0.05 / -0.08 counts as unknown; 0.2 / 0.0 counts as known.
    return lat > 0.1 || lon > 0.1 || lat < -0.1 || lon < -0.1;
  }

  /**
   * The speed is in metres per second (m/s), -1 if unknown.
   *
   * @return float
   */
  @Override
  public float getSpeed() {
    return speed;
  }

  /**
   * The speed is in metres per second (m/s)
   *
   * @param val speed
   */
  public void setSpeed(final float val) {
    speed = val;
  }

  /**
   *
   * @return int -1 if unavailable
   */
  @Override
  public int getSatelliteCount() {
    return satelliteCount;
  }

  /**
   * Returns the HDOP multiplied by 100.
   *
   * @return float
   */
  @Override
  public float getAccuracy() {
    // The stored hdop is the raw value and the accessors scale it. Example: stored 1.5 is returned
    // as 150.
    return hdop * 100.0f;
  }

  /**
   * Sets the HDOP from a value multiplied by 100.
   *
   * @param val float
   */
  public void setHdop(final float val) {
    // Example: 150 is stored as 1.5.
    hdop = val / 100.0f;
  }

  /**
   *
   * @return float
   */
  @Override
  public float getCourse() {
    return course;
  }

  /**
   *
   * @param val float
   */
  public void setCourse(final float val) {
    course = val;
  }

  /**
   * returns the quality
   *
   * @return int
   */
  public int getQuality() {
    return quality;
  }

  /**
   * Signal quality from HDOP and satellite count.
   * 4 is the best, 0 the worst.
   *
   * @return int
   */
  @Override
  public int getFixQuality() {
    int res = 0;
    // An hdop of 0 or below is unknown, and then only the satellite count decides. && binds before
    // ||. Example: hdop 2.5 with 4 satellites gives 3.
    final boolean precValid = hdop > 0;
    if (precValid && hdop < 2 || satelliteCount > 5)
      res = 4;
    else if (precValid && hdop < 3 || satelliteCount > 4)
      res = 3;
    else if (precValid && hdop < 6 || satelliteCount > 3)
      res = 2;
    else if (precValid && hdop < 20 || satelliteCount > 2)
      res = 1;
    return res;
  }


  /*----------------------------------------------
   * Helping methods
   *----------------------------------------------*/

  /**
   *
   * @param digit char
   * @return int
   */
  public static final int digitValue(final char digit) {
    // There is no range check, so a non-digit yields a value outside 0..9.
    return digit - '0';
  }

  /**
   *
   * @param hhmmss String
   * @return int[] hours, minutes and seconds
   */
  public static final int[] parseTime(final String hhmmss) {
    int[] time = new int[3];
    // Only the first six characters are read, so "123519.00" gives {12, 35, 19}.
    if (hhmmss.length() < 6) {
      throw new IllegalArgumentException(StringUtil.format("0083 Invalid hhmmss string: \"@\"", new String[]{hhmmss}));
    }
    time[0] = digitValue(hhmmss.charAt(0)) * 10 + digitValue(hhmmss.charAt(1));
    time[1] = digitValue(hhmmss.charAt(2)) * 10 + digitValue(hhmmss.charAt(3));
    time[2] = digitValue(hhmmss.charAt(4)) * 10 + digitValue(hhmmss.charAt(5));
    return time;
  }

  /**
   * Converts a coordinate given as degrees followed by decimal minutes
   * into decimal degrees.
   *
   * @param coor String
   * @param degreeDigits int number of degree digits
   * @return float
   */
  public static final float parseCoordinate(final String coor, final int degreeDigits) {
    // Example: "4807.038" with 2 degree digits gives 48 + 7.038/60 = 48.1173. Non-numeric parts
    // throw NumberFormatException.
    final String degree = coor.substring(0, degreeDigits);
    final String minute = coor.substring(degreeDigits);
    final int degrees = Integer.parseInt(degree);
    final float minutes = Float.parseFloat(minute);
    return degrees + minutes / 60.0f;
  }

  /**
   *
   * @param value float
   * @param hemisphereSign char
   * @return float
   */
  public static final float applyHemisphere(final float value, final char hemisphereSign) {
    float res;
    // Only N, E, S and W are accepted, and S and W negate the value.
    if (hemisphereSign == 'N' || hemisphereSign == 'E')
      res = value;
    else if (hemisphereSign == 'S' || hemisphereSign == 'W')
      res = value * (-1);
    else
      throw new IllegalArgumentException(StringUtil.format("0084 Invalid direction character: '@'",
                                         new String[]{"" + hemisphereSign}));
    return res;
  }


}
