package unnamed;

import java.util.Vector;

/**
 * The GPS receivers found by a device search, in the order they were found.
 */
public class GpsMonikerList
{
   private final Vector monikers = new Vector();


   public void add(final GpsMoniker moniker)
   {
      monikers.addElement(moniker);
   }


   public int size()
   {
      return monikers.size();
   }


   /** The receiver at index, or null when there is none (e.g. no choice, index -1). */
   public GpsMoniker get(final int index)
   {
      return index >= 0 && index < monikers.size() ? (GpsMoniker) monikers.elementAt(index) : null;
   }


   public String[] getNames()
   {
      final String[] names = new String[monikers.size()];
      for (int i = 0; i < names.length; i++)
         names[i] = get(i).name;
      return names;
   }
}
