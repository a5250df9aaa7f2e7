package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Loads the track of a tour. After an online search it is fetched from the tour server
 * <pre>
 * GET http://tours.example/tours/track?id=ID&amp;key=K
 * </pre>
 * (a GPX file), kept as "tours/ID.gpx" in the app folder and the tour's line is put into the local
 * tour index "tours/tours.txt"; after a local search the kept file is read.
 */
public class TourLoader
{
   public Track tour;
   private final TourItem item;


   public TourLoader(TourItem item)
   {
      this.item = item;
   }


   public boolean load() throws IOException
   {
      String dir = SearchParams.getTourDir();
      String path = dir + item.id + ".gpx";
      File file = new File(FileCheck.toLocalPath(path));
      if (SearchParams.current == null || SearchParams.current.isOnline() || !file.exists())
      {
         byte[] data = SearchParams.get(SearchParams.TOUR_SERVER + "track?id=" + URLEncoder.encode(item.id, "UTF-8") + "&key="
               + URLEncoder.encode(Session.get().getKey(), "UTF-8"));
         file.getParentFile().mkdirs();
         write(file, data);
         File index = new File(FileCheck.toLocalPath(dir + "tours.txt"));
         Vector tours = index.exists() ? SearchParams.readTours(SearchParams.readFile(index)) : new Vector();
         StringBuffer lines = new StringBuffer();
         for (int i = 0; i < tours.size(); i++)
         {
            TourItem t = (TourItem) tours.elementAt(i);
            if (!t.id.equals(item.id))
               lines.append(t.line).append('\n');
         }
         lines.append(item.line).append('\n');
         write(index, lines.toString().getBytes("UTF-8"));
      }
      tour = new Track(false, path);
      return tour.getPointCount() > 0;
   }


   private static void write(File file, byte[] data) throws IOException
   {
      OutputStream out = new FileOutputStream(file);
      try
      {
         out.write(data);
      } finally
      {
         out.close();
      }
   }
}
