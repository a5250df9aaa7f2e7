package javax.microedition.pim;

import javax.microedition.midlet.MIDlet;

import android.database.Cursor;

import unnamed.ContactQuery;
import unnamed.EnumerableList;

/**
 * The phone's contacts with a phone number, read once from the contacts provider: one entry per
 * number, a String[] { name, number }, sorted by name.
 */
public class ContactList extends EnumerableList
{
	public ContactList()
	{
		ContactQuery query = new ContactQuery();
		Cursor cursor = query.queryPhoneContacts(MIDlet.getApp().getContentResolver());
		if (cursor == null)
			return;
		try
		{
			while (cursor.moveToNext())
				addElement(new String[] { cursor.getString(query.nameColumn), cursor.getString(query.dataColumn) });
		} finally
		{
			cursor.close();
		}
	}
}
