package unnamed;

import java.util.Vector;

/**
 * Walks the hits of a place search page by page. The entries handed out last form the current
 * page [start, end): next() reads on after it, previous() reads back from its start, so paging
 * back shows the page before the current one.
 */
public class LocationCursor
{
   private final Vector entries;
   private final int pageSize;
   private int start = 0;
   private int end = 0;
   private boolean forward = true;

   public LocationCursor(Vector entries, int pageSize)
   {
      this.entries = entries;
      this.pageSize = pageSize;
   }

   public boolean hasResults()
   {
      return entries.size() > 0;
   }

   public boolean hasNext()
   {
      return end < entries.size();
   }

   public boolean hasPrevious()
   {
      return start > 0;
   }

   public LocationEntry next()
   {
      // A new page begins after a backward page or after a full forward page.
      if (!forward || end - start >= pageSize)
      {
         start = end;
         forward = true;
      }
      return (LocationEntry) entries.elementAt(end++);
   }

   public LocationEntry previous()
   {
      if (forward || end - start >= pageSize)
      {
         end = start;
         forward = false;
      }
      return (LocationEntry) entries.elementAt(--start);
   }
}
