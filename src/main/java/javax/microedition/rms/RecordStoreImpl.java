/*
 * Keeps a record store as a Hashtable from Integer id to byte array, loaded from its file when
 * that exists and written as an empty store otherwise. Every add, replace and delete changes the
 * table under the store's lock, rewrites the whole file, and then tells the registered listeners
 * outside the lock. RecordStoreManager raises openCount on each open; closeRecordStore lowers it,
 * and at zero it drops the listeners and tells the manager.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.RecordComparator;
import unnamed.RecordFilter;
import unnamed.RecordListener;
import unnamed.RecordStore;
import unnamed.RecordStoreListener;
import unnamed.RecordEnumeration;

/**
 * A record store kept in one file of the app's files folder. Records are numbered from 1; every
 * change is written to the file at once. addRecord adds a record, setRecord replaces one,
 * getRecord returns one, deleteRecord deletes one and enumerateRecords enumerates them.
 */
public class RecordStoreImpl extends RecordStore {
    private final String name;
    private final File file;
    private final RecordStoreListener manager;
    private final Hashtable records = new Hashtable();
    private final Vector listeners = new Vector();
    /**
     * Ids only grow and are saved with the records, so an id is not handed out again after its
     * record is deleted.
     */
    private int nextId = 1;
    /**
     * Package-private so RecordStoreManager.openRecordStore can raise it on each open.
     */
    int openCount;

    RecordStoreImpl(String name, File file, RecordStoreListener manager) throws IOException {
        this.name = name;
        this.file = file;
        this.manager = manager;
        if (file.exists()) {
            load();
        } else {
            // A new store is written at once, so a later open with create false finds its file.
            save();
        }
    }

    private void load() throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // File layout: nextId, the record count, then for each record its id, its length and
            // its bytes.
            nextId = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.put(new Integer(id), data);
            }
        } finally {
            in.close();
        }
    }

    private void save() {
        try {
            // The data goes to a sibling .tmp file first, which is then renamed over the store
            // file; a failed rename is raised like a write error.
            File tmp = new File(file.getPath() + ".tmp");
            DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
            try {
                out.writeInt(nextId);
                out.writeInt(records.size());
                for (Enumeration e = records.keys(); e.hasMoreElements();) {
                    Integer id = (Integer) e.nextElement();
                    byte[] data = (byte[]) records.get(id);
                    out.writeInt(id.intValue());
                    out.writeInt(data.length);
                    out.write(data);
                }
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename " + tmp + " failed");
            }
        } catch (IOException e) {
            // The IOException becomes a RuntimeException, so add, set and delete report a failed
            // write unchecked.
            throw new RuntimeException("RecordStore \"" + name + "\" not written: " + e);
        }
    }

    public String getName() {
        return name;
    }

    public synchronized void closeRecordStore() {
        // When the count reaches zero the listeners are dropped and the manager forgets the store,
        // so the next open builds a fresh object from the file.
        if (--openCount <= 0) {
            listeners.removeAllElements();
            manager.onStoreClosed(this);
        }
    }

    public void addRecordListener(RecordListener l) {
        // Adding the same listener twice keeps one entry.
        if (!listeners.contains(l)) listeners.addElement(l);
    }

    void removeRecordListener(RecordListener l) {
        listeners.removeElement(l);
    }

    /** Adds a record and returns its id. */
    public int addRecord(byte[] b, int o, int l) {
        int id;
        synchronized (this) {
            // The id is taken under the lock: with nextId 5 the record gets id 5 and nextId
            // becomes 6.
            id = nextId++;
            records.put(new Integer(id), copy(b, o, l));
            save();
        }
        // Listeners are called outside the lock and from last to first, so a listener that removes
        // itself during the call does not make the loop skip the others.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ((RecordListener) listeners.elementAt(i)).onRecordAdded(this, id);
        }
        return id;
    }

    /** Replaces record id. */
    public void setRecord(int id, byte[] data, int off, int len) {
        synchronized (this) {
            // An unknown id throws IllegalArgumentException before anything is changed or saved.
            check(id);
            records.put(new Integer(id), copy(data, off, len));
            save();
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ((RecordListener) listeners.elementAt(i)).onRecordChanged(this, id);
        }
    }

    /** Deletes record id. */
    public void deleteRecord(int id) {
        synchronized (this) {
            check(id);
            records.remove(new Integer(id));
            save();
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ((RecordListener) listeners.elementAt(i)).onRecordDeleted(this, id);
        }
    }

    public synchronized byte[] getRecord(int id) {
        check(id);
        byte[] data = (byte[]) records.get(new Integer(id));
        // A copy is returned, so the caller cannot change the stored bytes.
        return copy(data, 0, data.length);
    }

    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
        return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
    }

    synchronized int getRecordCount() {
        return records.size();
    }

    /** Ids of all records, ascending. */
    synchronized int[] getIds() {
        // Hashtable keys come in no set order, so the ids are sorted; RecordEnumerationImpl relies
        // on this ascending order when it has no comparator.
        int[] ids = new int[records.size()];
        int n = 0;
        for (Enumeration e = records.keys(); e.hasMoreElements();) {
            ids[n++] = ((Integer) e.nextElement()).intValue();
        }
        java.util.Arrays.sort(ids);
        return ids;
    }

    synchronized byte[] getRecordData(int id) {
        // Returns the stored array itself, not a copy, and null for a missing id.
        return (byte[]) records.get(new Integer(id));
    }

    private void check(int id) {
        if (records.get(new Integer(id)) == null) {
            throw new IllegalArgumentException("Invalid record id " + id + " in \"" + name + "\"");
        }
    }

    private static byte[] copy(byte[] b, int o, int l) {
        byte[] data = new byte[l];
        System.arraycopy(b, o, data, 0, l);
        return data;
    }
}
