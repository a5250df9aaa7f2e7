package unnamed;

/**
 * Tile stores of storage types 0 and 5 hold their tiles in a transformed form that this program
 * does not know: reading such a tile fails, and the map shows blank tiles instead.
 */
public class ByteDecoder extends PackStream
{
	public ByteDecoder(Object layerData)
	{
	}

	@Override
	public int read()
	{
		throw new IllegalStateException("Kartenformat wird nicht unterst\u00fctzt");
	}

	@Override
	public int read(byte[] b, int off, int len)
	{
		throw new IllegalStateException("Kartenformat wird nicht unterst\u00fctzt");
	}

	@Override
	public byte[] readAll()
	{
		throw new IllegalStateException("Kartenformat wird nicht unterst\u00fctzt");
	}

	/** Downloaded tiles are kept as they arrive: no transform is known. */
	public static void decode(byte[] data)
	{
	}
}
