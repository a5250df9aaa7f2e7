package unnamed;

/**
 * One callback per record change; the int is the record id.
 */
public abstract interface FileEventListener
{
  public abstract void onRecordAdded(FileHandle handle, int recordId);

  public abstract void onRecordChanged(FileHandle handle, int recordId);

  public abstract void onRecordDeleted(FileHandle handle, int recordId);
}
