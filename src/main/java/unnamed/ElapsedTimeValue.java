/*
 * Measures wall-clock milliseconds since the first update after construction or reset. Before
 * recording runs and while nothing has been measured, it takes the current track's stored duration
 * instead. Once the SpeedLevelValue statistic can be found, each update reads its level. A level
 * below idleLimit starts an idle span or extends it by the time since idleMark, and a level at or
 * above the limit ends the span.
 */
package unnamed;

/**
 * calculate elapsed time
 */
public class ElapsedTimeValue extends Statistic {
	public static int key = -0x2DC6C0;
	private long startTime = -3000000;
	private long now = 0;
	private long elapsed = 0;
	private long pausedTotal = 0;
	private long idleStart = -3000000;
	private long idleMark = -3000000;
	private int idleLimit = -0x2DC6C0;
	private int speedLevel = -0x2DC6C0;
	private Statistic source = null;
	public ElapsedTimeValue(int key) {
		super(key, "Zeit (min)",
				"Dieser Wert zeigt die verstrichene Zeit seit dem Start der Statistikaufzeichnung!",
				"hourglass.png");
		ElapsedTimeValue.key = key;
		idleLimit = 10;
	}
	@Override
	public void update(GpsUpdate update) {
		final StatisticManager manager = StatisticsRegistry.getInstance();
		// Example: a track duration of 90 gives elapsed 90000. Elapsed is then nonzero, so this
		// branch does not run again until reset.
		if (!manager.isRunning() && elapsed == 0) {
			final Track currentTour = AppContext.getInstance().getTrackManager().getCurrentTrack();
			if (currentTour != null) {
				elapsed = (int) currentTour.getDuration() * 1000;
				return;
			}
		}

		// The first update only records the start time; elapsed is measured from the second update
		// onward.
		if (startTime == -3000000)
			startTime = System.currentTimeMillis();
		else {
			if (source == null && SpeedLevelValue.key != -0x2DC6C0) {
				source = manager.getStatistic(SpeedLevelValue.key);
				if (source == null) {
					Log.error("ERROR: Couldn't get wanted statistic value instance! " + this.getClass().getName());
					return;
				}
			}

			now = System.currentTimeMillis();
			elapsed = now - startTime;

			// Until the speed level source exists the level stays unknown, which counts as not idle.
			speedLevel = source != null ? ((SpeedLevelValue) source).getLevel() : -0x2DC6C0;
			if (speedLevel < idleLimit && speedLevel != -0x2DC6C0) {
				if (idleStart == -3000000) {
					idleStart = 0;
					idleMark = now;
				} else {
					idleStart += (now - idleMark);
					idleMark = now;
					if (idleStart > 300000)
						pausedTotal += idleStart;
				}
			} else {
				idleStart = -3000000;
			}
		}
	}

	@Override
	public String formatValue() {
		// The seconds are not zero-padded, so an elapsed 125000 ms shows as 2:5.
		return String.valueOf(elapsed / 60000) + ":"
				+ String.valueOf((elapsed / 1000) % 60);
	}
	public long getElapsed() {
		return elapsed;
	}
	@Override
	public int getIntValue() {
		return (int) elapsed;
	}
	@Override
	public float getFloatValue() {
		return (float) elapsed;
	}
	/**
	 * reset ElapsedTimeValue statistics
	 */
	@Override
	public void reset() {
		startTime = -3000000;
		elapsed = 0;
		pausedTotal = 0;
		idleStart = -3000000;
	}
}
