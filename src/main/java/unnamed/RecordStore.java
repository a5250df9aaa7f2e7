/*
 * The static open and delete calls forward to MIDlet.recordStores. Every instance method on this
 * class itself does nothing, or returns -1 or null, and never reads or writes stored data, so an
 * id from addRecord or bytes from getRecord are never valid here.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class RecordStore
{

	/**
	 * Both static methods delegate to MIDlet.recordStores; openRecordStore returns whatever it
	 * produces.
	 */
	public static void deleteRecordStore(String name)
	{
		MIDlet.recordStores.deleteRecordStore(name);
	}
	
	public static RecordStore openRecordStore(String name, boolean createIfNecessary)
	{
		return MIDlet.recordStores.openRecordStore(name, createIfNecessary);
	}

	public void closeRecordStore()
	{
	}
	
	public String getName()
	{
		return null;
	}
	
	public int getPosition()
	{
		return -1;
	}

	public void addRecordListener(final RecordListener l)
	{
		
	}

	public int addRecord(byte[] b, int o, int l)
	{
		return -1;
	}

	public void deleteRecord(int id)
	{
		
	}

	public int skip(int skip)
	{
		return -1;
	}

	public int write(int timestamp, byte[] buffer, int count)
	{
		return -1;
	}

	public void setRecord(int id, byte[] data, int off, int len)
	{
	}

	public byte[] getRecord(int id)
	{
		return null;
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	{
		// The filter, the comparator and keepUpdated are all ignored here.
		return null;
	}

}
