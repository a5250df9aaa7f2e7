/*
 * Reports how far the current position is from the end of the current track. Each update finds the
 * track index nearest the position. Only when that index differs from the last one used, it
 * recomputes total as the track length minus the distance at that position. With no track, or no
 * matching index, the value is disabled and zeroed.
 */
package unnamed;

/**
 * calculate relative distance to goal
 */
public class DistanceToGoal extends Statistic {
	public static int key = -0x2DC6C0;
	private Track currentTour = null;
	private int nearestIndex = -0x2DC6C0;
	private int lastIndex = -0x2DC6C0;
	public DistanceToGoal(int key) {		
		super(key, "Zieldistanz (km)",
				"Dieser Wert zeigt die Entfernung in Meter von der aktuellen Position bis zum Tour-Ziel!",
				1000, "statistic_distance_end.png");
		DistanceToGoal.key = key;
	}

	@Override
	public void update(final GpsUpdate update) {
		currentTour = AppContext.getInstance().getTrackManager().getCurrentTrack();
		if (currentTour == null) {
			enabled = false;
			total = 0;
		} else if (update != null) {
			nearestIndex = currentTour.findIndex(update.getPosition());
			if (nearestIndex == -1) {
				enabled = false;
				total = 0;
			} else {
				if (nearestIndex != lastIndex) {
					total = (int) currentTour.getLength() - currentTour.getDistanceAt(update.getPosition());
					lastIndex = nearestIndex;
				}
				enabled = true;
			}
		}
	}

	/**
	 * reset DistanceToGoal statistics
	 */
	@Override
	public void reset() {
		super.reset();
		lastIndex = -0x2DC6C0;
	}
}
