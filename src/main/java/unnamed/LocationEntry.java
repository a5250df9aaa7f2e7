package unnamed;

/**
 * One place of a place index: its name and its position as the text "(lat;lon)" in decimal
 * degrees.
 */
public class LocationEntry
{
   private final String name;
   private final byte[] data;

   public LocationEntry(String name, double lat, double lon)
   {
      this.name = name;
      this.data = ("(" + lat + ";" + lon + ")").getBytes();
   }

   public String getName()
   {
      return name;
   }

   public byte[] getData()
   {
      return data;
   }
}
