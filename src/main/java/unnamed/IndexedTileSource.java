package unnamed;

/**
 * Tile stores of storage types 1, 3 and 4 read their tiles through a keyed index that this
 * program does not know: reading such a tile fails, and the map shows blank tiles instead.
 */
public class IndexedTileSource extends PackStream
{
	public IndexedTileSource(int type, String key, int index)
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
}
