package unnamed;

/**
 * Represents a GPS fix as sent with message GPGGA.
 *
 * <pre>
 *  $--GGA,hhmmss.ss,llll.ll,a,yyyyy.yy,a,x,xx,x.x,x.x,M,x.x,M,x.x,xxxx*hh
 *
 *    1) Time (UTC)
 *    2) Latitude
 *    3) Indicator (N/S)
 *    4) Longitude
 *    5) Indicator (E/W)
 *    6) Position Fix Indicator (0=invalid)
 *    7) Satellites Used
 *    8) Horizontal Dilution of Precision
 *    9) Antenna Altitude
 *    10) Units for Altitude (meters)
 *    11) Geoidal Separation
 *    12) Units for Geoidal Separation (meters)
 * </pre>
 */
public class GgaFix extends GpsFix {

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
    return "GPGGA";
  }

  @Override
  public void setValid(final boolean val) {
    updated = val;
    // A fix indicator of 0 (quality 0, "invalid") keeps the fix invalid.
    valid = val && quality != 0;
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
    // An empty field returns false and keeps the value inherited from the previous fix.
    if (val != null && val.length() != 0) {
      res = true;
      switch (index) {
        case 0 : {
          if (val.equals("GPGGA"))
            ;
          else
            throw new IllegalArgumentException("Invalid value 0 (typename): " + val);
          break;
        }
        // Time is not taken from GGA.
        case 1 : {
          // Time not set
          res = false;
          break;
        }
        case 2 : {
          position.setLatitude(parseCoordinate(val, 2));
          break;
        }
        case 3 : {
          // Relies on field 2 having already set the unsigned latitude. Fields are applied in
          // index order, and the float cast may round the value.
          position.setLatitude(applyHemisphere((float) position.getLatitude(), val.charAt(0)));
          break;
        }
        case 4 : {
          position.setLongitude(parseCoordinate(val, 3));
          break;
        }
        case 5 : {
          position.setLongitude(applyHemisphere((float) position.getLongitude(), val.charAt(0)));
          break;
        }
        case 6 : { // Quality
          // Quality "-1" means unknown
          // 0 means invalid
          switch (Integer.parseInt(val)) {
            case 0: {
              quality = 0;
              break;
            }
            case 1: {
              quality = 2;
              break;
            }
            case 2: {
              quality = 3;
              break;
            }
            case 6: {
              quality = 1;
              break;
            }
            default: {
              quality = -1;
            }
          }
          break;
        }
        case 7 : {
          satelliteCount = Integer.parseInt(val);
          break;
        }
        case 8 : {
          hdop = Float.parseFloat(val);
          break;
        }
        case 9 : {
          position.setAltitude(Float.parseFloat(val));
          break;
        }
        case 10 : {
          // Only meters are accepted. Any other unit rejects the whole sentence.
          if (val.charAt(0) != 'M')
            throw new IllegalArgumentException("Unexpected value: " + val);
          break;
        }
        case 11 : {
          // Skipped
          res = false;
          break;
        }
        case 12 : {
          // Skipped
          res = false;
          break;
        }
        default : {
          break;
        }
      }
    }

    return res;
  }

  /**
   *
   * @return GpsUpdate
   */
  @Override
  public GpsUpdate copy() {
    GgaFix res = new GgaFix();
    res.copyFrom(this);

    // copyFrom does not carry the flags, so they are copied here.
    res.updated = updated;
    res.valid = valid;

    return res;
  }

}
