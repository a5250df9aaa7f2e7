package unnamed;

import javax.microedition.rms.RecordEnumerationImpl;

public class RecordEnumerationListener
  implements RecordListener
{
  final RecordEnumerationImpl enumeration;

  public RecordEnumerationListener(RecordEnumerationImpl enumeration)
  {
    this.enumeration = enumeration;
  }

  /**
   * Add, change and delete all make the same call, rebuild(), on the enumeration.
   */
  public void onRecordAdded(RecordStore handle, int recordId)
  {
    this.enumeration.rebuild();
  }

  public void onRecordChanged(RecordStore handle, int recordId)
  {
    this.enumeration.rebuild();
  }

  public void onRecordDeleted(RecordStore handle, int recordId)
  {
    this.enumeration.rebuild();
  }
}
