/*
 * Queries the Android contacts data table for phone rows only, sorted by display name, and stores
 * the cursor column indexes of the number and the name so callers can read each row.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactQuery
  {
    public int dataColumn;
    public int nameColumn;

    public Cursor queryPhoneContacts(ContentResolver resolver)
    {
      Cursor cur = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
        "data1", 
        "display_name", 
        "mimetype" }
      , 
        "mimetype=?", 
        new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }
      , 
        "display_name");
      // The indexes are refreshed only when the provider returns a cursor; on null they keep their
      // earlier values.
      if (cur != null) {
        this.dataColumn = cur.getColumnIndex("data1");
        this.nameColumn = cur.getColumnIndex("display_name");
      }
      return cur;
    }
  }
