package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * A tour search: its parameters and its result. The online search asks the tour server
 * <pre>
 * GET http://tours.example/tours/search?mode=M&amp;origin=O&amp;radius=KM&amp;difficulty=D&amp;duration=MIN&amp;flags=F&amp;sort=S&amp;key=K
 * </pre>
 * which answers (200, text/plain, UTF-8) with the matching tours in order, one TourItem line each.
 * The local search reads the same lines from the local tour index ("tours/tours.txt" in the app
 * folder, written by TourLoader) and filters and sorts them the same way: modes 0 and 1 (origin
 * "lat,lon") keep the tours whose start lies within the radius, mode 2 those whose title contains
 * the origin text; then sport (flags, 0 = any), difficulty (-1 = any) and duration (0 = any); sort 0
 * by distance, 1 by title, 2 by difficulty.
 */
public class SearchParams
{
   public static final String TOUR_SERVER = "http://tours.example/tours/";

   public static SearchParams current;

   public int mode;
   public int sort;
   public int duration;
   public int difficulty;
   public int radius;
   public String origin;
   public String userKey;
   public int flags;
   public int startIndex;
   public int endIndex;

   private Vector tours;
   private boolean online;


   public void searchOnline() throws IOException
   {
      online = true;
      tours = readTours(get(TOUR_SERVER + "search?mode=" + mode + "&origin=" + URLEncoder.encode(origin == null ? "" : origin, "UTF-8")
            + "&radius=" + radius + "&difficulty=" + difficulty + "&duration=" + duration + "&flags=" + flags + "&sort=" + sort
            + "&key=" + URLEncoder.encode(userKey == null ? "" : userKey, "UTF-8")));
   }


   public void searchLocal() throws IOException
   {
      online = false;
      File index = new File(FileCheck.toLocalPath(getTourDir() + "tours.txt"));
      Vector all = index.exists() ? readTours(readFile(index)) : new Vector();
      GeoPosition from = null;
      if ((mode == 0 || mode == 1) && origin != null)
         from = new GeoPosition(origin);
      Vector found = new Vector();
      for (int i = 0; i < all.size(); i++)
      {
         TourItem t = (TourItem) all.elementAt(i);
         if (from != null && t.position.distanceTo(from) > radius * 1000f)
            continue;
         if (from == null && origin != null && t.title.toLowerCase().indexOf(origin.trim().toLowerCase()) < 0)
            continue;
         if (flags != 0 && (t.sportIndex < 0 || t.sportIndex >= SearchChoices.flagValues.length
               || (SearchChoices.flagValues[t.sportIndex] & flags) == 0))
            continue;
         if (difficulty >= 0 && t.level != difficulty)
            continue;
         if (duration > 0 && t.duration > duration)
            continue;
         // insertion keeps the list sorted
         int at = found.size();
         while (at > 0 && compare((TourItem) found.elementAt(at - 1), t, from) > 0)
            at--;
         found.insertElementAt(t, at);
      }
      tours = found;
   }


   private int compare(TourItem a, TourItem b, GeoPosition from)
   {
      if (sort == 0 && from != null)
         return Float.compare(a.position.distanceTo(from), b.position.distanceTo(from));
      if (sort == 2 && a.level != b.level)
         return a.level - b.level;
      return a.title.compareToIgnoreCase(b.title);
   }


   public int getCount()
   {
      return tours == null ? 0 : tours.size();
   }


   public TourItem getTour(int index)
   {
      return (tours != null && index >= 0 && index < tours.size()) ? (TourItem) tours.elementAt(index) : null;
   }


   public boolean isOnline()
   {
      return online;
   }


   /** True while the search has no result (not run yet or failed). */
   public boolean isDetached()
   {
      return tours == null;
   }


   /** The folder of the loaded tours and the local tour index. */
   static String getTourDir()
   {
      return StringUtil.ensureSlash(AppContext.getInstance().getDirectory("app")) + "tours/";
   }


   static Vector readTours(byte[] data) throws IOException
   {
      Vector result = new Vector();
      String[] lines = StringUtil.split(new String(data, "UTF-8"), '\n');
      for (int i = 0; i < lines.length; i++)
      {
         String line = lines[i].trim();
         if (line.length() == 0 || line.startsWith("#"))
            continue;
         try
         {
            result.addElement(new TourItem(line));
         } catch (RuntimeException e)
         {
            Log.error("Tour DB Error " + line);
         }
      }
      return result;
   }


   static byte[] readFile(File file) throws IOException
   {
      return readAll(new FileInputStream(file));
   }


   /** The body of a GET answered with 200; other codes give an HttpStatusException. */
   static byte[] get(String url) throws IOException
   {
      HttpConnection c = (HttpConnection) ConnectionFactory.open(url);
      try
      {
         c.setRequestMethod("GET");
         int code = c.getResponseCode();
         if (code != 200)
            throw new HttpStatusException(code, "Failed: " + code + " \"" + url + "\"");
         return readAll(c.openInputStream());
      } finally
      {
         c.close();
      }
   }


   private static byte[] readAll(InputStream in) throws IOException
   {
      try
      {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         int n;
         while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
         return out.toByteArray();
      } finally
      {
         in.close();
      }
   }
}
