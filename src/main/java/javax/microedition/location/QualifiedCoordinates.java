package javax.microedition.location;

/**
 * Coordinates with their accuracies, as a location provider reports them. Accuracies are in
 * metres, NaN when unknown.
 */
public class QualifiedCoordinates
{
   private final double latitude;
   private final double longitude;
   private final float altitude;
   private final float horizontalAccuracy;
   private final float verticalAccuracy;


   public QualifiedCoordinates(final double latitude, final double longitude, final float altitude,
         final float horizontalAccuracy, final float verticalAccuracy)
   {
      this.latitude = latitude;
      this.longitude = longitude;
      this.altitude = altitude;
      this.horizontalAccuracy = horizontalAccuracy;
      this.verticalAccuracy = verticalAccuracy;
   }


   /** @return the longitude in degrees */
   public double getLongitude()
   {
      return longitude;
   }


   /** @return the latitude in degrees */
   public double getLatitude()
   {
      return latitude;
   }


   /** @return the altitude in metres */
   public float getAltitude()
   {
      return altitude;
   }


   /** @return the horizontal accuracy in metres */
   public float getHorizontalAccuracy()
   {
      return horizontalAccuracy;
   }


   /** @return the vertical accuracy in metres */
   public float getVerticalAccuracy()
   {
      return verticalAccuracy;
   }
}
