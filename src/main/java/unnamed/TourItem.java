package unnamed;

/**
 * One tour of a search result, read from a line of the tour server's answer or of the local tour
 * index: "id;sport;level;locked;lat;lon;minutes;title;description" (sport index, level 0-2,
 * locked 1 when the tour's track comes without activation, duration in minutes).
 */
public class TourItem
{
   public final String line;
   public final String id;
   public final int sportIndex;
   public final int level;
   public final GeoPosition position;
   public final int duration;
   public final String title;
   private final boolean locked;
   private final String description;

   public TourItem(String line)
   {
      this.line = line;
      String[] f = StringUtil.split(line, ';', 9);
      if (f == null || f.length < 8)
         throw new IllegalArgumentException("Tour: " + line);
      id = f[0].trim();
      sportIndex = Integer.parseInt(f[1].trim());
      level = Integer.parseInt(f[2].trim());
      locked = "1".equals(f[3].trim());
      position = new GeoPosition(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim()), -1F);
      duration = Integer.parseInt(f[6].trim());
      title = f[7].trim();
      description = f.length > 8 ? f[8].trim() : "";
   }

   /** Whether the tour's track may be loaded without activation. */
   public boolean isLocked()
   {
      return locked;
   }

   @Override
   public String toString()
   {
      return description;
   }
}
