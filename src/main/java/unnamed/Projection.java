/*
 * Base for map projections that convert between geographic coordinates and pixels of a tiled map
 * by linear interpolation between two calibration points of the first tile, points[0] as top left
 * and points[2] as bottom right. Subclasses supply toProjected and fromProjected; calibrate
 * projects both calibration points once, and toPixelInto and toCoordinates interpolate in that
 * projected space, so calibrate must run before either. fromParameters picks the subclass from the
 * first comma-separated parameter.
 */
package unnamed;

public abstract class Projection
{
   public MapTile tiles[];
   /**
    * Must be set, with points[0] and points[2], before calibrate, toPixelInto or toCoordinates
    * run; the constructor only sets it for a non-empty array.
    */
   public MapTile firstTile;

   /**
    * Projected coordinates of the two calibration points, filled by calibrate and 0 until then.
    */
   private double topLeftX;
   private double topLeftY;
   private double bottomRightX;
   private double bottomRightY;


   public Projection(final MapTile[] t)
   {
      this.tiles = t;
      if (tiles != null && tiles.length > 0)
         this.firstTile = tiles[0];
   }


   protected Projection()
   {}


   protected void calibrate()
   {
      CalibrationPoint nwp = firstTile.points[0];
      CalibrationPoint sep = firstTile.points[2];

      double nwx = nwp.position.getLongitude();
      double nwy = nwp.position.getLatitude();
      double sex = sep.position.getLongitude();
      double sey = sep.position.getLatitude();

      double[] tmp = toProjected(nwx, nwy);
      topLeftX = tmp[0];
      topLeftY = tmp[1];

      tmp = toProjected(sex, sey);
      bottomRightX = tmp[0];
      bottomRightY = tmp[1];
   }


   protected static int roundToInt(final double value)
   {
      int ans = (int) value;
      // Rounds half up for non-negative values: 2.5 gives 3 and 2.4 gives 2.
      if (value - ans >= .5)
         ans += 1;
      return ans;
   }


   public int[] toPixel(final GeoPosition c)
   {
      return toPixelInto(c, null);
   }


   public int[] toPixelInto(final GeoPosition c, final int[] des)
   {
      double[] tmp = toProjected(c.getLongitude(), c.getLatitude());
      double px = tmp[0];
      double py = tmp[1];

      CalibrationPoint nwp = firstTile.points[0];
      CalibrationPoint sep = firstTile.points[2];

      // Example: with topLeftX 0, bottomRightX 100, nwp.x 0 and sep.x 1000, a projected x of 25
      // lies a quarter across and maps to pixel 250.
      double x = nwp.x + ((px - topLeftX) / (bottomRightX - topLeftX)) * (sep.x - nwp.x);
      double y = nwp.y + ((py - topLeftY) / (bottomRightY - topLeftY)) * (sep.y - nwp.y);

      if (des == null)
         return new int[]
         {
               roundToInt(x), roundToInt(y)
         };

      des[0] = roundToInt(x);
      des[1] = roundToInt(y);
      return des;
   }


   /**
    * The tile index is ignored at this level.
    */
   public int[] toPixelInto(final GeoPosition c, final int[] des, final int tile)
   {
      return toPixelInto(c, des);
   }


   public GeoPosition toCoordinates(final int x, final int y)
   {
      CalibrationPoint nwp = firstTile.points[0];
      CalibrationPoint sep = firstTile.points[2];

      // Inverse of toPixelInto; the double cast keeps the pixel ratio from being truncated by
      // integer division.
      double projectedX = topLeftX + ((x - nwp.x) / (double) (sep.x - nwp.x)) * (bottomRightX - topLeftX);
      double projectedY = topLeftY + ((y - nwp.y) / (double) (sep.y - nwp.y)) * (bottomRightY - topLeftY);

      double latLon[] = fromProjected(projectedX, projectedY);

      return new GeoPosition(latLon[0], latLon[1], 0f);
   }


   public static Projection fromParameters(final String cmd, final MapTile t[])
   {
      Projection pro;
      // A null or empty parameter string defaults to UTM without parameters.
      if (cmd == null || cmd.length() == 0)
         pro = new UtmProjection(null, t);
      else
      {
         String sp[] = StringUtil.split(cmd, ',', 'c');
         if (sp.length <= 0)
            throw sneakyThrow(new Exception("Invalid Parameterstring detected: " + cmd));

         // Names compare case-insensitively; an unknown name throws its exception unchecked
         // through sneakyThrow.
         if (sp[0].equalsIgnoreCase("UTM"))
            pro = new UtmProjection(sp, t);
         else
            if (sp[0].equalsIgnoreCase("CH1903"))
               pro = new Ch1903Projection(sp, t);
            else
               // code kept for compatibility to legacy layers
               if (sp[0].equalsIgnoreCase("LEGACY"))
                  pro = new LegacyProjection(sp, t);
               else
                  if (sp[0].equalsIgnoreCase("POLY"))
                     pro = new PolyProjection(sp, t);
                  else if (sp[0].equalsIgnoreCase("GEO"))
                     pro = new GeoProjection(sp, t);
                  else if (sp[0].equalsIgnoreCase("OSM"))
                     pro = new OsmProjection(sp, t);
                  else
                     throw sneakyThrow(new Exception("Projection not found: " + cmd));
      }
      return pro;
   }


   protected abstract double[] toProjected(double x, double y);


   protected abstract double[] fromProjected(double x, double y);


   /** Wirft die Ausnahme unverändert weiter, ohne sie zu deklarieren. */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
   {
      // The cast to T is unchecked and erased, so the original checked exception propagates
      // without a throws clause.
      throw (T) t;
   }

}
