package javax.microedition.rms;

import java.util.Collections;
import java.util.Vector;

import unnamed.RecordComparator;
import unnamed.RecordFilter;
import unnamed.RecordEntry;
import unnamed.RecordEntryComparator;
import unnamed.RecordEnumerationListener;
import unnamed.RecordEnumeration;

/**
 * Walks the records of a store that pass the filter, in the comparator's order or else by id.
 * hasNextElement tells whether a record is left, nextRecordId returns the next record's id and destroy ends
 * the walk. Kept up to date, it is rebuilt (rebuild()) on every change of the store.
 */
public class RecordEnumerationImpl implements RecordEnumeration {
    private final RecordStoreImpl store;
    private final RecordFilter filter;
    private final RecordComparator comparator;
    private RecordEnumerationListener listener;
    private Vector entries = new Vector();
    private int index;
    private int lastId = -1;

    RecordEnumerationImpl(RecordStoreImpl store, RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
        this.store = store;
        this.filter = filter;
        this.comparator = comparator;
        rebuild();
        if (keepUpdated) {
            listener = new RecordEnumerationListener(this);
            store.addRecordListener(listener);
        }
    }

    public static RecordComparator getComparator(RecordEnumerationImpl enumeration) {
        return enumeration.comparator;
    }

    /** Rebuilds the list and goes on after the record returned last. */
    public synchronized void rebuild() {
        Vector list = new Vector();
        int[] ids = store.getIds();
        for (int i = 0; i < ids.length; i++) {
            byte[] data = store.getRecordData(ids[i]);
            if (data != null && (filter == null || filter.matches(data))) {
                list.addElement(new RecordEntry(this, ids[i], data));
            }
        }
        if (comparator != null) {
            Collections.sort(list, new RecordEntryComparator(this));
        }
        entries = list;
        index = 0;
        if (lastId != -1) {
            // after the record returned last; if that one is gone, after the ids below it
            while (index < list.size()) {
                int id = ((RecordEntry) list.elementAt(index)).recordId;
                index++;
                if (id == lastId) break;
                if (comparator == null && id > lastId) {
                    index--;
                    break;
                }
            }
        }
    }

    public synchronized boolean hasNextElement() {
        return index < entries.size();
    }

    public synchronized int nextRecordId() {
        if (index >= entries.size()) {
            throw new IllegalStateException("No more records");
        }
        lastId = ((RecordEntry) entries.elementAt(index++)).recordId;
        return lastId;
    }

    public synchronized void destroy() {
        if (listener != null) {
            store.removeRecordListener(listener);
            listener = null;
        }
        entries = new Vector();
    }
}
