/*
 * A Vector that enumerates its elements and reports every feature index as unsupported.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class EnumerableList extends Vector
  {
    public static final String NO_VALUE = null;

    public Enumeration enumerate()
    {
      return elements();
    }

    public boolean isSupported(int i)
    {
      return false;
    }
  }
