package unnamed;

/**
 * counts the fixes taken since the statistics started
 */
public class TrackPointCountValue extends Statistic {
	public TrackPointCountValue(int key) {
		super(key, "Trackpunkte", "Dieser Wert zeigt die Anzahl der aufgezeichneten Positionen an!",
				"statistic_points.png");
	}

	@Override
	public void update(GpsUpdate update) {
		if (update != null)
			total = total == -3000000 ? 1 : total + 1;
	}
}
