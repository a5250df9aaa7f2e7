package unnamed;

/**
 * One position update of a GPS provider: the NMEA fixes (GpsFix) and the fixes of the phone's own
 * location provider (LocationFix).
 */
public interface GpsUpdate
{
   GeoPosition getPosition();

   /** Whether the update holds a usable fix. */
   boolean isValid();

   /** Whether the update carries new values since the last read. */
   boolean isUpdated();

   /** Whether latitude or longitude lie more than 0.1 degree from zero. */
   boolean isPositionKnown();

   /** Course in degrees, -1 if unknown. */
   float getCourse();

   /** Speed in m/s, -1 if unknown. */
   float getSpeed();

   /** Horizontal accuracy (HDOP multiplied by 100 for NMEA fixes), 0 or below if unknown. */
   float getAccuracy();

   /** Signal quality from 0 (worst) to 4 (best), -1 without fix. */
   int getFixQuality();

   /** Number of satellites, -1 if unknown. */
   int getSatelliteCount();
}
