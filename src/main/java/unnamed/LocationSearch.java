package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Place search over a place index, the UTF-8 text file "places.txt": one place a line as
 * "name;lat;lon" in decimal degrees; empty lines and lines starting with '#' are skipped. The
 * index lies in a map directory ("dir/places.txt"), in a pack file ("x.pk/places.txt") or, for
 * the online directory "/net/", in the app's net folder ("net/places.txt"), which is fetched from
 * the file server when it is not there.
 */
public class LocationSearch
{
   public static final String INDEX_NAME = "places.txt";

   /**
    * The places whose name contains the query, ignoring case, in the order of the index.
    */
   public static LocationCursor search(String base, String query)
   {
      try
      {
         return find(base, query);
      } catch (Exception e)
      {
         // SearchTask reports the failure; its execute declares no exceptions
         throw sneakyThrow(e);
      }
   }

   private static LocationCursor find(String base, String query) throws IOException, MessageException
   {
      PackStream in;
      if (base.equals("/net/"))
         in = PackReader.open(StringUtil.ensureSlash(NetResourceManager.getInstance().getNetBase()) + INDEX_NAME, null,
               PackReader.MODE_PLAIN | PackReader.MODE_MANAGED);
      else if (base.endsWith("pk") || base.endsWith("PK"))
         in = PackReader.open(base + "/" + INDEX_NAME, null, PackReader.MODE_PACKED);
      else
         in = PackReader.open(base + INDEX_NAME, null, PackReader.MODE_PLAIN);
      if (in != null && in.isDetached())
      {
         in.close();
         in = null;
      }
      if (in == null)
         throw new IOException("Kein Ortsverzeichnis in " + base);
      String text;
      try
      {
         text = new String(in.readAll(), "UTF-8");
      } finally
      {
         in.close();
      }
      String q = query.trim().toLowerCase();
      Vector hits = new Vector();
      int pos = 0;
      while (pos < text.length())
      {
         int eol = text.indexOf('\n', pos);
         if (eol < 0)
            eol = text.length();
         String line = text.substring(pos, eol).trim();
         pos = eol + 1;
         int lonSep = line.lastIndexOf(';');
         int latSep = lonSep > 0 ? line.lastIndexOf(';', lonSep - 1) : -1;
         if (line.startsWith("#") || latSep <= 0)
            continue;
         String name = line.substring(0, latSep).trim();
         if (name.toLowerCase().indexOf(q) < 0)
            continue;
         try
         {
            hits.addElement(new LocationEntry(name, Double.parseDouble(line.substring(latSep + 1, lonSep).trim()),
                  Double.parseDouble(line.substring(lonSep + 1).trim())));
         } catch (NumberFormatException e)
         {
            Log.error("Location DB Error " + line);
         }
      }
      return new LocationCursor(hits, 16);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
