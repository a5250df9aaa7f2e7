package unnamed;

/** One tile of the map view to draw: which tile, its image, and the part of it shown where. */
public class TileRequest
{
	public int col, row;
	public int srcX, srcY, dstX, dstY, width, height, part;
	public Icon image;

	public TileRequest()
	{
	}

	public TileRequest(Icon image, int col, int row)
	{
		this.image = image;
		this.col = col;
		this.row = row;
	}

	public boolean isAt(int col, int row)
	{
		return this.col == col && this.row == row;
	}
}
