/*
 * Holds a track's points for one region index, with two corner waypoints that start at fixed,
 * opposite latitude and longitude extremes. hashCode multiplies the four corner coordinates and
 * truncates the product to int. It falls back to the point count when a corner is null.
 */
package unnamed;

public class RegionKey {
	public ObjectList points;
	public ObjectList extraPoints;

	final Track tour;
	int index;
	Waypoint minCorner;
	Waypoint maxCorner;
	Headers cache;

	RegionKey(final Track tour, final int p) {
		this.tour = tour;
		index = 0;
		minCorner = null;
		maxCorner = null;
		cache = null;
		points = new ObjectList();
		extraPoints = null;
		minCorner = new Waypoint(new GeoPosition("-89:00:00", "179:00:00"), null, null);
		maxCorner = new Waypoint(new GeoPosition("89:00:00", "-179:00:00"), null, null);
		index = p;
	}

	@Override
	public int hashCode() {
		if (minCorner != null && maxCorner != null) {
			return (int) (minCorner.getLatitude() * minCorner.getLongitude()
					* maxCorner.getLatitude() * maxCorner.getLongitude());
		}
		return points.size();
	}
}
