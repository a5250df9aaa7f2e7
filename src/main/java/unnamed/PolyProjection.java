/*
 * Converts degrees of longitude and latitude to polyconic metres on a sphere of radius R and back;
 * the constructor fixes the central meridian lon0 before calibrate is called, and calibrate is
 * called only when there is a first tile.
 */
package unnamed;

/** Polyconic projection on a sphere; parameter: central meridian (default: the first tile's middle). */
public class PolyProjection extends Projection
{
	private static final double R = 6371000;
	private double lon0;

	public PolyProjection(String[] params, MapTile[] tiles)
	{
		super(tiles);
		if (params != null && params.length > 1)
			lon0 = Double.parseDouble(params[1].trim());
		else if (firstTile != null)
			lon0 = (firstTile.points[0].position.getLongitude() + firstTile.points[2].position.getLongitude()) / 2;
		if (firstTile != null)
			calibrate();
	}

	@Override
	protected double[] toProjected(double lon, double lat)
	{
		double p = Math.toRadians(lat);
		double dl = Math.toRadians(lon - lon0);
		// On the equator cot(p) is infinite, so x is the plain arc R·dl: one degree east of lon0
		// gives about 111195 m, with y 0.
		if (Math.abs(p) < 1e-12)
			return new double[] { R * dl, 0 };
		double e = dl * Math.sin(p);
		double cot = 1 / Math.tan(p);
		return new double[] { R * cot * Math.sin(e), R * (p + cot * (1 - Math.cos(e))) };
	}

	/** Returns latitude, longitude. */
	@Override
	protected double[] fromProjected(double x, double y)
	{
		double a = y / R;
		if (Math.abs(a) < 1e-12)
			return new double[] { 0, lon0 + Math.toDegrees(x / R) };
		double b = x * x / (R * R) + a * a;
		double p = a;
		// Newton steps on latitude, starting from p = y/R, at most 30 of them, ending once a step
		// is below 1e-12 radians.
		for (int i = 0; i < 30; i++)
		{
			double t = Math.tan(p);
			double d = (a * (p * t + 1) - p - 0.5 * (p * p + b) * t) / ((p - a) / t - 1);
			p -= d;
			if (Math.abs(d) < 1e-12)
				break;
		}
		double lon = lon0 + Math.toDegrees(Math.asin(x * Math.tan(p) / R) / Math.sin(p));
		return new double[] { Math.toDegrees(p), lon };
	}
}
