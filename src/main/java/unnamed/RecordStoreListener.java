/*
 * Callbacks for store events by name and for a store closing, plus a query for a store's record
 * count.
 */
package unnamed;

import javax.microedition.rms.RecordStoreImpl;

public abstract interface RecordStoreListener
{
  public abstract void onStoreEvent(int event, String name);
  public abstract void onStoreClosed(RecordStoreImpl store);
  public abstract int getRecordCount(RecordStoreImpl store);
}
