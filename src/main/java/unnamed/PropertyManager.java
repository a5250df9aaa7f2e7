package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Key/value store kept in memory and persisted as key@value records. Each entry remembers its
 * record's id, so later stores can write over it.
 */
public class PropertyManager {
    private static PropertyManager instance = null;
    public static String lastKey = null;
    public static String lastValue = null;
    public static final ChangeCallback restartCallback = new RestartNotifier();
    private Hashtable entries = new SafeHashtable();
    private String label;
    private String storeName = null;
    public PropertySpec defaultInfo = new PropertySpec();
    /** Activity chosen for the statistics: 0 hiking, 1 biking. */
    public int activity;

    /**
     * Loads all records from the store. The handle is closed even if loading throws.
     */
    public PropertyManager(String str, String storeName) {
        label = str;
        this.storeName = storeName;
        RecordStore store = RecordStore.openRecordStore(this.storeName, true);
        try {
            loadAll(store);
        } catch (Exception e) {
            throw e;
        } finally {
            store.closeRecordStore();
        }
    }

    private void onLoadEntry(String key, String value) {
    }

    public static PropertyManager getInstance() {
        if (instance == null) {
            // Created on first use, loading the "properties" store.
            instance = new PropertyManager("Einstellungen", "properties");
        }
        return instance;
    }

    private PropertyEntry findEntry(String key) {
        return (PropertyEntry) entries.get(key);
    }

    public String getProperty(String key) {
        PropertyEntry entry = findEntry(key);
        return entry != null ? entry.value : null;
    }

    /**
     * Returns 0 when the key is missing or the value doesn't parse. Throws when the key is defined
     * with a non-integer type.
     */
    public int getPropertyInt(String key) {
        try {
            int result = 0;
            PropertyEntry entry = findEntry(key);
            if (entry != null) {
                if (entry.info != null && entry.info.valueType != 3) {
                    throw new Exception("getPropertyInt(\"" + key + "\") - Invalid type, Integer expected, found: "
                            + entry.info.getTypeName());
                }
                if (entry.value != null && !entry.value.equals("")) {
                    try {
                        result = Integer.parseInt(entry.value);
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the color for the stored index. Missing, empty, unparseable or out-of-range values
     * all give the color at index 0.
     */
    public int getPropertyColor(String key) {
        try {
            int result;
            PropertyEntry entry = findEntry(key);
            if (entry != null) {
                // Color specs are converted to type 3 at construction, so 3 is the expected type
                // here too.
                if (entry.info != null && entry.info.valueType != 3) {
                    throw new Exception("getPropertyColor(\"" + key + "\") - Invalid type, Color expected, found: "
                            + entry.info.getTypeName());
                }
                if (entry.value == null || entry.value.equals("")) {
                    result = PropertySpec.getColorByIndex(0);
                } else {
                    try {
                        result = PropertySpec.getColorByIndex(Integer.parseInt(entry.value));
                    } catch (Exception e) {
                        result = PropertySpec.getColorByIndex(0);
                    }
                }
            } else {
                result = PropertySpec.getColorByIndex(0);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean getPropertyBoolean(String key) {
        try {
            boolean result = false;
            PropertyEntry entry = findEntry(key);
            if (entry != null) {
                if (entry.info != null && entry.info.valueType != 2) {
                    throw new Exception("getPropertyBoolean(\"" + key + "\") - Invalid type, Boolean expected, found: "
                            + entry.info.getTypeName());
                }
                // Only the exact string "true" is true. A missing key or value gives false.
                result = "true".equals(entry.value);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setProperty(String key, String value) {
        storeProperty(key, value, true);
    }

    /**
     * Writes key@value at the entry's record id when it has one. Otherwise the record id returned
     * by the handle is kept. The change callback runs only for an existing entry with a spec and notify
     * set, so a newly created entry never triggers it.
     */
    public synchronized void storeProperty(String key, String value, boolean notify) {
        // buffer to hold the key@value pair
        byte[] keyValuePair = (key + "@" + value).getBytes();

        // look up existing entry
        PropertyEntry fileEntry = (PropertyEntry) entries.get(key);

        // open file for read/write access
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {

            if (fileEntry != null) {
                // update existing entry

                if (fileEntry.recordId >= 0) {
                    // entry is in file, overwrite the old entry value
                    store.setRecord(fileEntry.recordId, keyValuePair, 0, keyValuePair.length);

                } else {
                    // entry is not yet in file, append it
                    fileEntry.recordId = store.addRecord(keyValuePair, 0, keyValuePair.length);
                }

                fileEntry.value = value;

                // if there is a change callback and notifies are desired, call it
                if (fileEntry.info != null &&
                        fileEntry.info.changeCallback != null && notify) {
                    fileEntry.info.changeCallback.onValueChanged(key);
                }
            } else {
                // append new entry and remember where it was stored
                int recordId = store.addRecord(keyValuePair, 0, keyValuePair.length);

                fileEntry = new PropertyEntry(value, recordId);

                entries.put(key, fileEntry);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * An entry already loaded from the store keeps its value and only gets the spec. Otherwise the
     * default is stored without a change callback.
     */
    public synchronized void defineProperty(String key, String defaultValue, PropertySpec info) {
        PropertyEntry fileEntry = (PropertyEntry) entries.get(key);
        if (info != null) {
            info.defaultValue = defaultValue;
        }
        if (fileEntry != null) {
            fileEntry.info = info;
        } else {
            // Adds the entry with record id -1 first, so storeProperty finds it and takes the path
            // for entries not yet in the store.
            entries.put(key, new PropertyEntry(info));
            ((PropertyEntry) entries.get(key)).info = info;
            if (defaultValue != null) {
                storeProperty(key, defaultValue, false);
            }
        }
    }

    /**
     * Never returns null. Keys without a spec get defaultInfo, whose flags are 0.
     */
    public PropertySpec getPropertyInfo(String key) {
        PropertyEntry entry = (PropertyEntry) entries.get(key);
        return entry != null && entry.info != null ? entry.info : defaultInfo;
    }

    public Enumeration getPropertyKeys() {
        return entries.keys();
    }

    public Enumeration getPropertyKeysByFlags(int constraints) {
        // -1 returns all keys unfiltered. Otherwise a key is kept when its spec flags share a bit
        // with constraints, and a key that throws is logged and skipped.
        if (constraints == -1) {
            return getPropertyKeys();
        }
        Vector foundKeys = new Vector();
        Enumeration enumeration = getPropertyKeys();
        while (enumeration.hasMoreElements()) {
            try {
                String key = (String) enumeration.nextElement();
                PropertySpec info = getPropertyInfo(key);
                if (info != null && (info.flags & constraints) != 0) {
                    foundKeys.addElement(key);
                }
            } catch (Exception e) {
                Log.error("PropertyManager.getProperties() " + e);
            }
        }
        return foundKeys.elements();
    }

    /**
     * Clears the map first, so a reload drops entries that are no longer in the store.
     */
    private synchronized void loadAll(RecordStore store) {
        // clear any existing entries
        entries.clear();

        // start reading the file
        RecordEnumeration records = store.enumerateRecords(null, null, true);

        // Each record is split at character code 64, '@', the separator storeProperty writes.
        while (records.hasNextElement()) {
            int recordId = records.nextRecordId();

            byte[] keyValuePair = store.getRecord(recordId);

            String[] tokens = StringUtil.split(new String(keyValuePair), 64, 2);
            // A record without '@' ends loading, and that record is deleted from the store.
            if (tokens.length != 2) {
                Log.error("PropertyManagerMe - parser error, length:" + tokens.length);
                store.deleteRecord(recordId);
                break;
            }

            entries.put(tokens[0], new PropertyEntry(tokens[1], recordId));

            onLoadEntry(tokens[0], tokens[1]);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
