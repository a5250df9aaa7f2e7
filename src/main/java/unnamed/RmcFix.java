package unnamed;

/**
 * Represents a GPS fix as sent with message GPRMC.
 *
 * <pre>
 *  $--RMC,hhmmss.ss,status,llll.ll,a,yyyyy.yy,a,x.x,x.x,ddmmyy,x.x,x,a*hh
 *
 *  1 - UTC Time
 *  2 - Status A=active or V=Void.
 *  3 - Latitude
 *  4 - N or S
 *  5 - Longitude
 *  6 - E or W
 *  7 - Speed over the ground in knots
 *  8 - Track angle in degrees (True)
 *  9 - Date (DDMMYY)
 *  10- Magnetic Variation degrees
 *  11- E or W
 *  12- Mode A=autonomous, D=diff, etc
 * </pre>
 */
public class RmcFix extends GpsFix {

  /** Time in hh:mm:ss */
  int fixTime[] = null;

  /** Is the fix invalid*/
  boolean voidStatus = false;

  /**
   *  Status character compared in the mode field.
   */
  char statusChar = ' ';

  /*--------------------------------------
   * Internal methods and operations
   *--------------------------------------*/

  /**
   *
   * @return Object
   */
  @Override
  public Object clone() {
    return copy();
  }

  /**
   *
   * @return String
   */
  @Override
  public String typeName() {
    return "GPRMC";
  }

  /**
   *
   * @param val boolean
   */
  @Override
  public void setValid(final boolean val) {
    // A void status ('V') keeps the fix invalid.
    valid = val && !voidStatus;
  }

  /**
   *
   * @param index int
   * @param val String
   * @return boolean
   */
  @Override
  public boolean setField(final int index, final String val) {
    boolean res = false;
    if (val != null && val.length() != 0) {
      res = true;
      switch (index) {
        case 0 : {
          if (val.equals("GPRMC"))
            ;
          else
            throw new RuntimeException("Invalid value 0 (typename): " + val);
          break;
        }
        case 1 : {
          // Kept on this fix only; copy() does not carry fixTime over.
          fixTime = parseTime(val);
          break;
        }
        case 2 : {
          // Only 'V' marks the fix void; any other status counts as active.
          voidStatus = (val.charAt(0) == 'V');
          break;
        }
        case 3 : {
          // Latitude
          position.setLatitude(parseCoordinate(val, 2));
          break;
        }
        case 4 : {
          // Indicator (N/S)
          position.setLatitude(applyHemisphere((float) position.getLatitude(), val.charAt(0)));
          break;
        }
        case 5 : {
          // Longitude
          position.setLongitude(parseCoordinate(val, 3));
          break;
        }
        case 6 : {
          // Indicator (E/W)
          position.setLongitude(applyHemisphere((float) position.getLongitude(), val.charAt(0)));
          break;
        }
        // Example: 10 knots gives 5.144 m/s.
        case 7 : {
          // Speed over the ground in knots, 1 knot = 0.5144 meter/sec
          speed = Float.parseFloat(val) * 0.5144f;
          break;
        }
        case 8 : {
          course = Float.parseFloat(val);
          break;
        }
        case 9 : {
          // Date, skipped
          res = false;
          break;
        }
        case 10 : {
          // Magnetic variation degree, skipped
          res = false;
          break;
        }
        case 11 : {
          // Indicator, skipped
          res = false;
          break;
        }
        case 12 : {
          // Mode character
          char mode = val.charAt(0);
          // Mode A or D gives 2. N gives 0, E gives 1, and any other character gives -1.
          if (mode == 'A' || mode == 'D')
            quality = 2;
          else if (mode == 'N')
            quality = 0;
          else if (mode == 'E') // if E, dead reckoning
            quality = 1;
          else
            quality = -1;
          break;
        }
        default : {
          break;
        }
      }
    }

    return res;
  }


  /*----------------------------------------------
   * Interface-implementation
   *----------------------------------------------*/

  /**
   *
   * @return GpsUpdate
   */
  @Override
  public GpsUpdate copy() {
    // Copies values and both flags. fixTime, voidStatus and statusChar are not copied.
    RmcFix res = new RmcFix();
    res.copyFrom(this);
    res.updated = updated;
    res.valid = valid;

    return res;
  }

}
