package unnamed;

import java.util.Vector;

/**
 * The observers registered with a subject.
 */
public class ObserverList extends Vector {
}
