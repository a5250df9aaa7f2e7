package unnamed;

import javax.microedition.rms.RecordEnumerationImpl;

public class RecordEnumerationListener
  implements FileEventListener
{
  final RecordEnumerationImpl enumeration;

  public RecordEnumerationListener(RecordEnumerationImpl enumeration)
  {
    this.enumeration = enumeration;
  }

  /**
   * Add, change and delete all make the same call, rebuild(), on the enumeration.
   */
  public void onRecordAdded(FileHandle handle, int recordId)
  {
    this.enumeration.rebuild();
  }

  public void onRecordChanged(FileHandle handle, int recordId)
  {
    this.enumeration.rebuild();
  }

  public void onRecordDeleted(FileHandle handle, int recordId)
  {
    this.enumeration.rebuild();
  }
}
