package unnamed;

/**
 * Projection for legacy layers.
 */
public class LegacyProjection extends Projection
{


   /**
    * Create a new LegacyProjection object
    * 
    * @param parameters
    *           the list of parameters, unused here
    * @param tiles
    *           set of tiles that make up this map
    */
   public LegacyProjection(final String[] parameters, final MapTile[] tiles)
   {
      // Parameters are ignored and calibrate is never run, so the inherited corner values stay at
      // zero. All conversions go through the overrides below.
      super(tiles);
   }


   /**
    * Mapping of pixel coordinates to Longitude/Latitude coordinates
    * 
    * @param x
    *           pixel X coordinate
    * @param y
    *           pixel Y coordinate
    * @return <em>null</em>
    */
   @Override
   public GeoPosition toCoordinates(final int x, final int y)
   {
      // Pixel to coordinate conversion is not supported for legacy layers, so callers always get
      // null.
      return null;
   }


   /**
    * Mapping of Longitude/Latitude coordinates to pixel coordinates
    * 
    * @param c
    *           coordinates to transform
    * @return pixel position
    */
   @Override
   public int[] toPixel(final GeoPosition c)
   {
      return toPixelInto(c, null);
   }


   /** {@inheritDoc} */
   @Override
   public int[] toPixelInto(final GeoPosition c, final int[] des)
   {
      // without tiles no pixel position can be calculated
      int[] res = null;
      if (tiles == null)
         return res;
      int[] pos = des;
      if (des == null)
         pos = new int[2];
      if (tiles.length == 1)
         // only one tile present
         res = tiles[0].toPixelInto(c, pos);
      else
      {
         // more then one candidate, so search the one that is closest to the location
         double minDist = 100000;
         int tile = -1;
         // Picks the tile whose centre, the mean of corner points 0 and 2, is nearest by |dlon| +
         // |dlat| in degrees, and ties keep the earlier tile. Example: corners (10,50) and (12,48)
         // give centre (11,49), and position (11.5,49.2) scores 0.7.
         for (int n = 0; n < tiles.length; n++)
         {
            MapTile ntile = tiles[n];
            double dx = (ntile.points[0].position.getLongitude() + ntile.points[2].position.getLongitude()) / 2;
            double dy = (ntile.points[0].position.getLatitude() + ntile.points[2].position.getLatitude()) / 2;
            dx = c.getLongitude() - dx;
            dy = c.getLatitude() - dy;
            double dist = Math.abs(dx) + Math.abs(dy);
            if (dist < minDist)
            {
               minDist = dist;
               tile = n;
            }
         }
         // With an empty array, or when every distance is NaN or at least 100000, no tile is
         // picked and null is returned.
         if (tile >= 0)
            res = tiles[tile].toPixelInto(c, pos);
      }
      return res;
   }


   /** {@inheritDoc} */
   @Override
   protected double[] toProjected(final double lon, final double lat)
   {
      // Returns null, so inherited code that projects through this method must not be reached.
      return null;
   }


   /** {@inheritDoc} */
   @Override
   protected double[] fromProjected(final double x, final double y)
   {
      return null;
   }
}
