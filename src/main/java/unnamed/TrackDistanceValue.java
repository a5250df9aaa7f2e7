/*
 * Adds up, in whole metres, the gaps between GPS fixes; each gap is measured from the last kept
 * fix, which reset() clears.
 */
package unnamed;

/**
 * calculate the distance covered; steps under 5 m count only once they add up
 */
public class TrackDistanceValue extends Statistic {
	private GeoPosition last;

	public TrackDistanceValue(int key) {
		super(key, "Strecke (km)", "Dieser Wert zeigt die zurückgelegte Strecke an!", 1000,
				"statistic_distance.png");
	}

	@Override
	public void update(GpsUpdate update) {
		GeoPosition p = update != null ? update.getPosition() : null;
		if (p == null)
			return;
		if (total == -3000000)
			total = 0;
		if (last == null) {
			last = new GeoPosition(p.getLatitude(), p.getLongitude(), p.getAltitude());
		} else {
			float d = last.distanceTo(p);
			// Fixes 3 m and then 6 m from the kept fix add 6 in total, and the second one becomes
			// the new kept fix.
			if (d >= 5) {
				total += (int) d;
				last = new GeoPosition(p.getLatitude(), p.getLongitude(), p.getAltitude());
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		last = null;
	}
}
