/*
 * Copies the current track's length into total on every update and stays enabled while a current
 * track exists. With no track, it is disabled and total is set to -0x2DC6C0.
 */
package unnamed;

/**
 * calculate tour length
 */
public class TourLength extends Statistic {
	public static int key = -0x2DC6C0;
	private Track currentTour = null;
	public TourLength(int key) {
		super(key, "Tourl\u00e4nge (km)", "Dieser Wert zeigt die L\u00e4nge der aktuellen Tour an!",
				1000, "statistic_distance.png");
		TourLength.key = key;
	}

	@Override
	public void update(final GpsUpdate update) {
		currentTour = AppContext.getInstance().getTrackManager().getCurrentTrack();
		if (currentTour == null) {
			enabled = false;
			total = -0x2DC6C0;
		} else {
			enabled = true;
			total = (int) currentTour.getLength();
		}
	}
}
