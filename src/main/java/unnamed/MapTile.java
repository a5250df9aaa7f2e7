package unnamed;

/**
 * A calibrated area of a layer: points[0] is the north-west corner, points[2] the south-east one.
 */
public class MapTile
{
	public CalibrationPoint[] points;

	public MapTile(CalibrationPoint[] points)
	{
		this.points = points;
	}

	/** Linear in longitude and latitude between corners 0 and 2. */
	public int[] toPixelInto(GeoPosition c, int[] des)
	{
		CalibrationPoint nw = points[0];
		CalibrationPoint se = points[2];
		double fx = (c.getLongitude() - nw.position.getLongitude()) / (se.position.getLongitude() - nw.position.getLongitude());
		double fy = (c.getLatitude() - nw.position.getLatitude()) / (se.position.getLatitude() - nw.position.getLatitude());
		if (des == null)
			des = new int[2];
		des[0] = (int) Math.round(nw.x + fx * (se.x - nw.x));
		des[1] = (int) Math.round(nw.y + fy * (se.y - nw.y));
		return des;
	}
}
