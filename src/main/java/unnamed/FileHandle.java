package unnamed;

import javax.microedition.midlet.MIDlet;

public class FileHandle
{

	/**
	 * Both static methods delegate to MIDlet.recordStores; openStore returns whatever it produces.
	 */
	public static void deleteStore(String name)
	{
		MIDlet.recordStores.a(name);
	}
	
	public static FileHandle openStore(String name, boolean shared)
	{
		return MIDlet.recordStores.a(name, shared);
	}

	public void close()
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

	public void addListener(final FileEventListener l)
	{
		
	}

	/**
	 * In this class reads, skips and writes return -1 and move no data.
	 */
	public int read(byte[] b, int o, int l)
	{
		return -1;
	}

	public void seek(int pos)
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

	public void writeRange(int i, byte[] data, int off, int len)
	{
	}

	public byte[] readBytes(int position)
	{
		return null;
	}

	public TransferHandle createTransfer(ByteFilter index, ByteComparator comparator, boolean keepUpdated)
	{
		return null;
	}

}
