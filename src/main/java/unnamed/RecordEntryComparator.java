/*
 * Sorts RecordEntry objects by passing their data to the comparator taken from the enumeration.
 */
package unnamed;

import java.util.Comparator;

import javax.microedition.rms.RecordEnumerationImpl;

public class RecordEntryComparator
  implements Comparator
{
  final RecordEnumerationImpl recordEnumeration;

  public RecordEntryComparator(RecordEnumerationImpl recordEnumeration)
  {
    this.recordEnumeration = recordEnumeration;
  }

  public int compare(Object first, Object second)
  {
    int result = RecordEnumerationImpl.getComparator(this.recordEnumeration).compare(((RecordEntry)first).data, ((RecordEntry)second).data);
    // Maps 0 to 0, exactly 1 to 1, and any other value to -1.
    if(result==0){
      return 0;
    }
    else if(result!=1){
      return -1;
    }
    return 1;
  }
}
