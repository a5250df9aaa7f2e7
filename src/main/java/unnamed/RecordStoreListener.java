package unnamed;

import javax.microedition.rms.RecordStoreImpl;

/**
 * Notified of store events and closing; also answers record counts.
 */
public abstract interface RecordStoreListener
{
  public abstract void onStoreEvent(int paramInt, String paramString);
  public abstract void onStoreClosed(RecordStoreImpl paramRecordStoreImpl);
  public abstract int getRecordCount(RecordStoreImpl paramRecordStoreImpl);
}
