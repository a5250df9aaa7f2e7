package unnamed;

/**
 * Helpers for ObjectList.
 */
public class ListUtil {
	/** Appends the elements of from to to. */
	public static void copy(ObjectList from, ObjectList to) {
		Object[] items = from.toArray();
		int n = from.size();
		for (int i = 0; i < n; i++)
			to.add(items[i]);
	}
}
