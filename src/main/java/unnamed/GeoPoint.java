/*
 * Point with float latitude, longitude and altitude that measures distance through Android's
 * Location.distanceBetween and computes the initial bearing with its own ellipsoidal formula.
 * Latitude is checked on set against [-90, 90] and longitude against [-180, 180); altitude is
 * never checked.
 */
package unnamed;

public class GeoPoint
{
    private float latitude;
    private float longitude;
    private float altitude;
    /**
     * Every instance shares this array as the output of distanceBetween; only element 0, the
     * distance in meters, is read.
     */
    private static float[] results = new float[1];
    
    public GeoPoint(float latitude, float longitude, float altitude) {
        this.setLatitude(latitude);
        this.setLongitude(longitude);
        this.altitude = altitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }
    
    public void setLatitude(float latitude) {
    	RangeCheck.checkRange(latitude, -90.0f, 90.0f, "Latitude out of range [-90.0, 90]: ");
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        RangeCheck.checkRange(longitude, -180.0f, 180.0f, "Longitude out of range [-180.0, 180): " );
        // The upper bound is exclusive, so 180 passes the range check but is rejected here and
        // must be given as -180.
        if (longitude == 180) {
            throw new IllegalArgumentException("Longtitude out of range [-180.0, 180): " + longitude);
        }
        this.longitude = longitude;
    }

    public float distanceTo(GeoPoint endPos) {
        // distanceBetween is the static Location method, reached through ExtendedLocation; it
        // fills results and returns nothing.
        ExtendedLocation.distanceBetween(latitude, longitude, endPos.latitude, endPos.longitude, results);
        return results[0];
    }
    
    public float bearingTo(GeoPoint endPos) {
        return computeBearing(endPos);
    }
    
    public float computeBearing(GeoPoint destination)
    {
         // The float coordinates widen to double, and 0.01745329252 below converts degrees to
         // radians.
         double lat1 = this.getLatitude();
         double lon1 = this.getLongitude();
         double lat2 = destination.getLatitude();
         double lon2 = destination.getLongitude();
         double lon1Rad = 0.01745329252 * lon1;
         double lat1Rad = 0.01745329252 * lat1;
         double lon2Rad = lon2 * 0.01745329252;
         double lat2Rad = lat2 * 0.01745329252;
         // reduced latitudes on the WGS84 ellipsoid
         double tanU1 = 0.9966471893352525 * Math.sin(lat1Rad) / Math.cos(lat1Rad);
         double tanU2 = 0.9966471893352525 * Math.sin(lat2Rad) / Math.cos(lat2Rad);
         double cosU1 = 1.0 / Math.sqrt(1.0 + tanU1 * tanU1);
         double sinU1 = cosU1 * tanU1;
         double cosU2 = 1.0 / Math.sqrt(1.0 + tanU2 * tanU2);
         double cosU1cosU2 = cosU1 * cosU2;
         double cosU1sinU2 = cosU1cosU2 * tanU2;
         double sinU1sinU2 = cosU1sinU2 * tanU1;

         // lambda starts as the plain longitude difference in radians.
         double lambda = lon2Rad - lon1Rad;
         while (true) {
             double sinLambda = Math.sin(lambda);
             double cosLambda = Math.cos(lambda);
             double y = cosU2 * sinLambda;
             double x = cosU1sinU2 - sinU1 * cosU2 * cosLambda;
             double sinSigma = Math.sqrt(y * y + x * x);
             double cosSigma = cosLambda * cosU1cosU2 + sinU1sinU2;
             double sigma = Math.atan2(sinSigma, cosSigma);
             double sinAlpha = sinLambda * cosU1cosU2 / sinSigma;
             double cosSqAlpha = 1.0 + -sinAlpha * sinAlpha;
             // When cosSqAlpha is not positive, as on an equatorial path, cos2SigmaM keeps twice
             // sinU1sinU2 and skips the division.
             double cos2SigmaM = sinU1sinU2 + sinU1sinU2;
             if (cosSqAlpha > 0.0) {
                 cos2SigmaM = -cos2SigmaM / cosSqAlpha + cosSigma;
             }
             double c = cosSqAlpha * ((-3.0 * cosSqAlpha + 4.0) * 0.0033528106647474805 + 4.0) * 0.0033528106647474805 / 16.0;
             double lambdaNext = ((cos2SigmaM + cosSigma * (cos2SigmaM * cos2SigmaM * 2.0 - 1.0) * c) * sinSigma * c + sigma)
                     * sinAlpha * (1.0 - c) * 0.0033528106647474805 + lon2Rad - lon1Rad;
             if (!(Math.abs(lambda - lambdaNext) <= -12.5)) {
                 // y and x give the forward azimuth in degrees, shifted from (-180, 180] into [0,
                 // 360); for example, from 0,0 to 0,10 y is positive and x is 0, so the result is
                 // 90, due east.
                 double fwdAz = Math.atan2(y, x) / 0.01745329252;
                 if (fwdAz < 0) fwdAz += 360;
                 
                 // Every direction from the north pole points south, so the result there is 180,
                 // and from the south pole it is 0.
                 if (lat1 == 90)
                 {
                	 fwdAz = 180;
                 }
                 else if (lat1 == -90)
                 {
                	 fwdAz = 0;
                 }
                 return (float)fwdAz;
             }
             lambda = lambdaNext;
         }
    }    
}
