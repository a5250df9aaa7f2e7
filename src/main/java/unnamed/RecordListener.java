/*
 * Receives the store and the record id for each added, changed or deleted record.
 */
package unnamed;

public abstract interface RecordListener
{
  public abstract void onRecordAdded(RecordStore handle, int recordId);

  public abstract void onRecordChanged(RecordStore handle, int recordId);

  public abstract void onRecordDeleted(RecordStore handle, int recordId);
}
