package unnamed;

/**
 * A position in WGS84 degrees with altitude in metres, and the coordinate formats of the app.
 * <p>
 * Formats (index = format number): 0 degrees, 1 degrees and minutes, 2 degrees, minutes and
 * seconds, each with hemisphere letters ("N 48°07.407' E 11°32.593'"); 3 decimal pair
 * "48.123450,11.543210"; 4 decimal pair with altitude "48.123450,11.543210,520". Every format is
 * read back by the String constructor.
 * </p>
 */
public class GeoPosition extends GeoPoint
{
   /** Names of the coordinate formats, used as choices of the "coordinate format" property. */
   public static final String[] FORMATS = { "Grad (N 48.12345°)", "Grad Minuten (N 48°07.407')",
         "Grad Minuten Sekunden (N 48°07'24.4\")", "Dezimal (48.123450,11.543210)",
         "Dezimal mit Höhe (48.123450,11.543210,520)" };

   /** Format used for showing coordinates, set from the "coordinate format" property. */
   public static int format = 0;


   public GeoPosition(final double latitude, final double longitude, final float altitude)
   {
      super((float) latitude, (float) longitude, altitude);
   }


   public GeoPosition(final PositionCoordinates c)
   {
      this(c.getLatitude(), c.getLongitude(), c.getAltitude());
   }


   /** Reads a position written in one of the formats. */
   public GeoPosition(final String text)
   {
      this(0.0, 0.0, -1.0f);
      String lat;
      String lon;
      final int comma = text.indexOf(',');
      if (comma >= 0)
      {
         lat = text.substring(0, comma);
         lon = text.substring(comma + 1);
         final int comma2 = lon.indexOf(',');
         if (comma2 >= 0)
         {
            setAltitude(Float.parseFloat(lon.substring(comma2 + 1).trim()));
            lon = lon.substring(0, comma2);
         }
      } else
      {
         int split = -1;
         for (int i = 1; i < text.length() && split < 0; i++)
         {
            final char ch = text.charAt(i);
            if (ch == 'E' || ch == 'W')
               split = i;
         }
         if (split < 0)
            throw new IllegalArgumentException("Invalid position: " + text);
         lat = text.substring(0, split);
         lon = text.substring(split);
      }
      setLatitude(parseCoordinate(lat));
      setLongitude(parseCoordinate(lon));
   }


   /** Reads latitude and longitude given separately, e.g. "-89:00:00" and "179:00:00". */
   public GeoPosition(final String latitude, final String longitude)
   {
      this(parseCoordinate(latitude), parseCoordinate(longitude), 0f);
   }


   public void setLatitude(final double latitude)
   {
      setLatitude((float) latitude);
   }


   public void setLongitude(final double longitude)
   {
      setLongitude((float) longitude);
   }


   /** A position counts as set when it is not the point 0/0 that marks an unknown position. */
   public boolean isSet()
   {
      return getLatitude() != 0 || getLongitude() != 0;
   }


   public boolean isValid()
   {
      return isSet();
   }


   public String format(final int mode)
   {
      final double lat = getLatitude();
      final double lon = getLongitude();
      if (mode == 3)
         return formatCoordinate(lat, 3) + "," + formatCoordinate(lon, 3);
      if (mode == 4)
         return formatCoordinate(lat, 3) + "," + formatCoordinate(lon, 3) + "," + Math.round(getAltitude());
      return (lat < 0 ? "S " : "N ") + formatCoordinate(Math.abs(lat), mode) + (lon < 0 ? " W " : " E ")
            + formatCoordinate(Math.abs(lon), mode);
   }


   /** The coordinates in the format chosen by the user. */
   public String formatCoordinates()
   {
      return format(format);
   }


   /** Latitude, longitude and altitude on three lines. */
   public String getDescription()
   {
      return "Breite: " + formatCoordinate(getLatitude(), format) + "\nLänge: "
            + formatCoordinate(getLongitude(), format) + "\nHöhe: " + Math.round(getAltitude()) + " m";
   }


   @Override
   public String toString()
   {
      return format(3);
   }


   /**
    * Formats one coordinate: 0 "48.12345°", 1 "48°07.407'", 2 "48°07'24.4\"", 3 and 4 "48.123450".
    */
   public static String formatCoordinate(final double value, final int mode)
   {
      final String sign = value < 0 ? "-" : "";
      final double v = Math.abs(value);
      switch (mode)
      {
         case 0:
            return sign + fixed(v, 5) + "°";
         case 1:
         {
            // rounded once so that 59.9999 minutes become the next degree
            final long thousandths = Math.round(v * 60000.0);
            return sign + (thousandths / 60000) + "°" + pad(fixed((thousandths % 60000) / 1000.0, 3), 6) + "'";
         }
         case 2:
         {
            final long tenths = Math.round(v * 36000.0);
            final long seconds = tenths % 600;
            return sign + (tenths / 36000) + "°" + pad("" + (tenths / 600) % 60, 2) + "'"
                  + pad(fixed(seconds / 10.0, 1), 4) + "\"";
         }
         default:
            return sign + fixed(v, 6);
      }
   }


   /**
    * Reads one coordinate: decimal degrees or degrees, minutes and seconds separated by any
    * non-numeric characters ("48°07.407'", "-89:00:00"); a leading '-' or a letter S or W makes
    * it negative.
    */
   public static double parseCoordinate(final String text)
   {
      double value = 0;
      double unit = 1;
      boolean negative = false;
      int parts = 0;
      int i = 0;
      final int n = text.length();
      while (i < n)
      {
         final char ch = text.charAt(i);
         if (ch >= '0' && ch <= '9' || ch == '.')
         {
            int end = i;
            while (end < n && (text.charAt(end) >= '0' && text.charAt(end) <= '9' || text.charAt(end) == '.'))
               end++;
            if (parts < 3)
               value += Double.parseDouble(text.substring(i, end)) / unit;
            unit *= 60;
            parts++;
            i = end;
         } else
         {
            if (ch == '-' || ch == 'S' || ch == 's' || ch == 'W' || ch == 'w')
               negative = true;
            i++;
         }
      }
      if (parts == 0)
         throw new IllegalArgumentException("Invalid coordinate: " + text);
      return negative ? -value : value;
   }


   /** Reads the value of the "coordinate format" property, the format number; others give 0. */
   public static int parseFormat(final String value)
   {
      try
      {
         final int f = Integer.parseInt(value.trim());
         return f >= 0 && f < FORMATS.length ? f : 0;
      } catch (final Exception e)
      {
         return 0;
      }
   }


   /** Writes v with the given number of decimals, a point as separator whatever the locale. */
   private static String fixed(final double v, final int decimals)
   {
      long scale = 1;
      for (int i = 0; i < decimals; i++)
         scale *= 10;
      final long scaled = Math.round(v * scale);
      if (decimals == 0)
         return "" + scaled;
      String frac = "" + (scaled % scale);
      while (frac.length() < decimals)
         frac = "0" + frac;
      return (scaled / scale) + "." + frac;
   }


   private static String pad(final String s, final int width)
   {
      String r = s;
      while (r.length() < width)
         r = "0" + r;
      return r;
   }
}
