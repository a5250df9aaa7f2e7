package unnamed;

/**
 * A waypoint with its distance in metres from the map position.
 */
public class RouteEntry {
	public Waypoint waypoint;
	public double distance;

	RouteEntry(Waypoint waypoint, double distance) {
		this.waypoint = waypoint;
		this.distance = distance;
	}

	/** The waypoints of points with their distances; with sort, nearest first. */
	public static RouteEntry[] build(ObjectList points, boolean sort) {
		AppContext context = AppContext.getInstance();
		MapState ms = context != null ? context.getMapState() : null;
		GeoPosition from = ms != null ? ms.getPosition() : null;
		int n = points.size();
		RouteEntry[] entries = new RouteEntry[n];
		for (int i = 0; i < n; i++) {
			Waypoint wp = (Waypoint) points.get(i);
			entries[i] = new RouteEntry(wp, from != null ? from.distanceTo(wp) : 0);
		}
		if (sort) {
			for (int i = 1; i < n; i++) {
				RouteEntry e = entries[i];
				int j = i - 1;
				while (j >= 0 && entries[j].distance > e.distance) {
					entries[j + 1] = entries[j];
					j--;
				}
				entries[j + 1] = e;
			}
		}
		return entries;
	}
}
