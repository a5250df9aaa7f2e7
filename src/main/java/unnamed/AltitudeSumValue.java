/*
 * Adds up the altitude differences between successive fixes in one direction and publishes the
 * running sum in total, cut to whole metres.
 */
package unnamed;

/**
 * sums the climbs or the descents between fixes; altitudes that MovementFilter flags as spikes are
 * left out
 */
abstract class AltitudeSumValue extends Statistic {
	private final boolean descents;
	private MovementFilter filter = new MovementFilter();
	/**
	 * -1 marks that no altitude has been kept yet, and the same value in a fix counts as no
	 * altitude.
	 */
	private float last = -1;
	private float sum;

	AltitudeSumValue(int key, String label, String name, String iconLabel, boolean descents) {
		super(key, label, name, iconLabel);
		this.descents = descents;
	}

	@Override
	public void update(GpsUpdate update) {
		if (update == null || update.getPosition() == null)
			return;
		float alt = update.getPosition().getAltitude();
		// The update is skipped when it has no altitude or when the filter's acceptsFix returns
		// true for it.
		if (alt == -1 || filter.acceptsFix(update))
			return;
		// For descents, going from 120 to 115 adds 5; for climbs that step adds nothing, but last
		// still moves to 115.
		if (last != -1 && (descents ? alt < last : alt > last))
			sum += descents ? last - alt : alt - last;
		last = alt;
		total = (int) sum;
	}

	@Override
	public void reset() {
		super.reset();
		// A fresh filter and cleared state start the next track from nothing.
		filter = new MovementFilter();
		last = -1;
		sum = 0;
	}
}
