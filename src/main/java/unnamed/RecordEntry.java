/*
 * Pairs a record id with its bytes and the enumeration that holds it; RecordEntryComparator sorts
 * entries by data.
 */
package unnamed;

import javax.microedition.rms.RecordEnumerationImpl;

public class RecordEntry
{
    final RecordEnumerationImpl owner;
    public int recordId;
    byte[] data;

    public RecordEntry(RecordEnumerationImpl owner, int recordId, byte[] data)
    {
      this.owner = owner;
      this.recordId = recordId;
      this.data = data;
    }
  }
