package unnamed;

/** A pixel of a layer with its known coordinates. */
public class CalibrationPoint
{
	public GeoPosition position;
	public int x;
	public int y;

	public CalibrationPoint(GeoPosition position, int x, int y)
	{
		this.position = position;
		this.x = x;
		this.y = y;
	}
}
