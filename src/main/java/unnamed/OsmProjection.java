/*
 * Maps longitude and latitude to spherical Mercator and back, with both projected axes kept in
 * degrees.
 */
package unnamed;

/** Spherical Mercator, as used by web tile servers. */
public class OsmProjection extends Projection
{
	public OsmProjection(String[] params, MapTile[] tiles)
	{
		super(tiles);
		if (firstTile != null)
			calibrate();
	}

	@Override
	protected double[] toProjected(double lon, double lat)
	{
		// Northing is ln(tan(45° + lat/2)) in degrees: latitude 0 gives 0, and it grows without
		// bound toward the poles.
		return new double[] { lon, Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))) };
	}

	/** Returns latitude, longitude. */
	@Override
	protected double[] fromProjected(double x, double y)
	{
		// Inverts the northing as 2·atan(e^y) − 90°, giving latitude first, the reverse of
		// toProjected's order.
		return new double[] { Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2), x };
	}
}
