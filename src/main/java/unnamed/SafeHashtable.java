package unnamed;

import java.util.Hashtable;

/**
 * A Hashtable that takes and answers null keys and values instead of throwing: putting null
 * removes the key, and a null key is never found.
 */
public class SafeHashtable extends Hashtable {
    public synchronized Object put(Object key, Object value) {
        if (key == null) return null;
        if (value == null) return remove(key);
        return super.put(key, value);
    }

    public synchronized Object get(Object key) {
        return key == null ? null : super.get(key);
    }
}
