/*
 * Uses longitude and latitude themselves as projected x and y, calibrating against the tiles only
 * when a first tile exists.
 */
package unnamed;

/** Plain longitude/latitude grid. */
public class GeoProjection extends Projection
{
	public GeoProjection(String[] params, MapTile[] tiles)
	{
		super(tiles);
		if (firstTile != null)
			calibrate();
	}

	@Override
	protected double[] toProjected(double lon, double lat)
	{
		return new double[] { lon, lat };
	}

	/** Returns latitude, longitude. */
	@Override
	protected double[] fromProjected(double x, double y)
	{
		return new double[] { y, x };
	}
}
