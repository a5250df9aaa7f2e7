package unnamed;

/**
 * One callback per record change; the int is the record id.
 */
public abstract interface FileEventListener
{
  public abstract void onRecordAdded(FileHandle paramFileHandle, int paramInt);

  public abstract void onRecordChanged(FileHandle paramFileHandle, int paramInt);

  public abstract void onRecordDeleted(FileHandle paramFileHandle, int paramInt);
}
