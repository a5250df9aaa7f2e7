package unnamed;

/**
 * Methods that check if a certain value fits or not.
 * Criteria are defined by implementations of this interface.
 */
public interface ValueFilter {
  /**
   * @param val float value to check, e.g. speed or altitude
   * @return result of the check
   */
  public boolean acceptsFloat(float val);

  /**
   * @param val integer value to check, e.g. altitude
   * @return result of the check
   */
  public boolean acceptsInt(int val);

  /**
   * @param fix GPS data
   * @return result of the check
   */
  public boolean acceptsFix(GpsUpdate fix);
}
