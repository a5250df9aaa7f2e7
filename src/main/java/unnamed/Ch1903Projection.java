/*
 * Converts WGS84 degrees to Swiss CH1903 east and north meters and back using polynomial
 * approximations. Calibration runs only when the tiles give a first tile.
 */
package unnamed;

/** Swiss grid CH1903 (approximate formulas of the Swiss federal survey), east and north in meters. */
public class Ch1903Projection extends Projection
{
	public Ch1903Projection(String[] params, MapTile[] tiles)
	{
		super(tiles);
		if (firstTile != null)
			calibrate();
	}

	@Override
	protected double[] toProjected(double lon, double lat)
	{
		// Degrees become arc seconds, offset from the origin and scaled by 10000, so latitude
		// 46.9524056 gives 0.
		double p = (lat * 3600 - 169028.66) / 10000;
		double l = (lon * 3600 - 26782.5) / 10000;
		double east = 600072.37 + 211455.93 * l - 10938.51 * l * p - 0.36 * l * p * p - 44.54 * l * l * l;
		double north = 200147.07 + 308807.95 * p + 3745.25 * l * l + 76.63 * p * p - 194.56 * l * l * p + 119.79 * p * p * p;
		return new double[] { east, north };
	}

	/** Returns latitude, longitude. */
	@Override
	protected double[] fromProjected(double east, double north)
	{
		double y = (east - 600000) / 1000000;
		double x = (north - 200000) / 1000000;
		double l = 2.6779094 + 4.728982 * y + 0.791484 * y * x + 0.1306 * y * x * x - 0.0436 * y * y * y;
		double p = 16.9023892 + 3.238272 * x - 0.270978 * y * y - 0.002528 * x * x - 0.0447 * y * y * x - 0.0140 * x * x * x;
		// p and l are in units of 10000 arc seconds, and multiplying by 100/36 gives degrees, for
		// example 16.9023892 becomes about 46.95.
		return new double[] { p * 100 / 36, l * 100 / 36 };
	}
}
