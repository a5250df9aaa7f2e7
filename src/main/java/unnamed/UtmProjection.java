/*
 * Converts between WGS84 longitude and latitude and UTM easting and northing in metres for one
 * zone, using the transverse Mercator series. The constructor fixes the central meridian lon0 and
 * the hemisphere before it calls calibrate. Both conversions read those two fields and share the
 * ellipsoid constants and the meridian arc series.
 */
package unnamed;

/** UTM on WGS84; parameters: zone and "S" for the southern hemisphere (default: zone of the first tile). */
public class UtmProjection extends Projection
{
	/**
	 * Semi-major axis in metres, flattening and central scale factor of UTM on the WGS84
	 * ellipsoid.
	 */
	private static final double A = 6378137, F = 1 / 298.257223563, K0 = 0.9996;
	private static final double E2 = F * (2 - F), EP2 = E2 / (1 - E2);
	private double lon0;
	private boolean south;

	public UtmProjection(String[] params, MapTile[] tiles)
	{
		super(tiles);
		// The zone comes from params[1] if given, and a non-integer there throws
		// NumberFormatException. Otherwise it comes from the first tile's first point, or defaults
		// to 32. For example, longitude 11.575 gives floor(191.575 / 6) + 1 = 32.
		int zone;
		if (params != null && params.length > 1)
			zone = Integer.parseInt(params[1].trim());
		else if (firstTile != null)
			zone = (int) Math.floor((firstTile.points[0].position.getLongitude() + 180) / 6) + 1;
		else
			zone = 32;
		south = params != null && params.length > 2 && params[2].trim().equalsIgnoreCase("S");
		// Central meridian of the zone in degrees: zone 32 gives 31 * 6 - 180 + 3 = 9.
		lon0 = (zone - 1) * 6 - 180 + 3;
		if (firstTile != null)
			calibrate();
	}

	/**
	 * Length in metres of the meridian arc from the equator to latitude p in radians, as a series
	 * in the eccentricity.
	 */
	private static double meridian(double p)
	{
		double e4 = E2 * E2, e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * p - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * p)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * p) - (35 * e6 / 3072) * Math.sin(6 * p));
	}

	@Override
	protected double[] toProjected(double lon, double lat)
	{
		double p = Math.toRadians(lat);
		double n = A / Math.sqrt(1 - E2 * Math.sin(p) * Math.sin(p));
		double t = Math.tan(p) * Math.tan(p);
		double c = EP2 * Math.cos(p) * Math.cos(p);
		double a = Math.cos(p) * Math.toRadians(lon - lon0);
		double x = K0 * n * (a + (1 - t + c) * a * a * a / 6 + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + 500000;
		double y = K0 * (meridian(p) + n * Math.tan(p) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		// A false easting of 500000 m is always added, and a false northing of 10000000 m only in
		// the south; fromProjected removes both.
		return new double[] { x, south ? y + 10000000 : y };
	}

	/** Returns latitude, longitude. */
	@Override
	protected double[] fromProjected(double x, double y)
	{
		double e4 = E2 * E2, e6 = e4 * E2;
		// mu divides the northing by K0 and by the leading coefficient of meridian's series; p1
		// refines it to the footpoint latitude.
		double mu = (south ? y - 10000000 : y) / K0 / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double p1 = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * Math.sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * e1 * e1 * e1 / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double s = Math.sin(p1);
		double n1 = A / Math.sqrt(1 - E2 * s * s);
		double t1 = Math.tan(p1) * Math.tan(p1);
		double c1 = EP2 * Math.cos(p1) * Math.cos(p1);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * s * s, 1.5);
		double d = (x - 500000) / (n1 * K0);
		double lat = p1 - (n1 * Math.tan(p1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = (d - (1 + 2 * t1 + c1) * d * d * d / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(p1);
		return new double[] { Math.toDegrees(lat), lon0 + Math.toDegrees(lon) };
	}
}
