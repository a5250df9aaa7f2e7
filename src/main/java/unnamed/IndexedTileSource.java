package unnamed;

/**
 * Tile stores of storage types 1, 3 and 4 read their tiles through a keyed index that this
 * program does not know: reading such a tile fails as in ByteDecoder, and the map shows blank
 * tiles instead.
 */
public class IndexedTileSource extends ByteDecoder
{
	public IndexedTileSource(int type, String key, int index)
	{
		super(null);
	}
}
