package javax.microedition.rms;

import java.io.File;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import unnamed.Log;
import unnamed.RecordStoreListener;

/**
 * Opens and deletes the app's record stores (MIDlet.recordStores). Each store is the file
 * rms/&lt;name&gt;.rms in the app's files folder; a store opened twice is the same object.
 */
public class RecordStoreManager implements RecordStoreListener {
    private final Hashtable open = new Hashtable();

    private static File getFolder() {
        File dir = new File(MIDlet.getApp().getFilesDir(), "rms");
        dir.mkdirs();
        return dir;
    }

    /** Opens store name; a missing store is created only when create is set. */
    public synchronized RecordStoreImpl openRecordStore(String name, boolean create) {
        RecordStoreImpl store = (RecordStoreImpl) open.get(name);
        try {
            if (store == null) {
                File file = new File(getFolder(), name + ".rms");
                if (!create && !file.exists()) {
                    throw new RuntimeException("RecordStore \"" + name + "\" not found");
                }
                store = new RecordStoreImpl(name, file, this);
                open.put(name, store);
                onStoreEvent(1, name);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException("RecordStore \"" + name + "\" not readable: " + e);
        }
        store.openCount++;
        return store;
    }

    /** Deletes store name with its file. */
    public synchronized void deleteRecordStore(String name) {
        open.remove(name);
        new File(getFolder(), name + ".rms").delete();
        onStoreEvent(2, name);
    }

    public void onStoreEvent(int event, String name) {
        Log.log("RecordStore \"" + name + "\" " + (event == 1 ? "opened" : "deleted"), 30);
    }

    public synchronized void onStoreClosed(RecordStoreImpl store) {
        if (open.get(store.getName()) == store) {
            open.remove(store.getName());
        }
    }

    public int getRecordCount(RecordStoreImpl store) {
        return store.getRecordCount();
    }
}
