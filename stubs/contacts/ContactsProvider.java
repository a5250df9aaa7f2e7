// Stand-in for the phone's contacts provider (ContactsContract, authority "com.android.contacts"):
// holds the data rows a test adds (a name with a phone number, or an e-mail address) and answers
// queries on its data table: the asked columns of data1, display_name and mimetype, rows picked by
// a selection "column=?", ordered by the given column. Register it with
// Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
package contacts;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private static final String[] COLUMNS = { "data1", "display_name", "mimetype" };
    private static final Vector rows = new Vector();

    /** A contact's phone number. */
    public static void addPhone(String name, String number) {
        rows.addElement(new String[] { number, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
    }

    /** A contact's e-mail address. */
    public static void addEmail(String name, String address) {
        rows.addElement(new String[] { address, name, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE });
    }

    public boolean onCreate() {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!uri.equals(ContactsContract.Data.CONTENT_URI)) {
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS;
        Vector found = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            if (selection == null || row[column(selection.substring(0, selection.indexOf("=?")))].equals(args[0])) {
                found.addElement(row);
            }
        }
        if (sortOrder != null) {
            final int by = column(sortOrder.trim());
            Collections.sort(found, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((String[]) a)[by].compareToIgnoreCase(((String[]) b)[by]);
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < found.size(); i++) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = ((String[]) found.elementAt(i))[column(columns[c])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int column(String name) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(name.trim())) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + name);
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
