/*
 * Keeps a running average of the pace reported by the PaceValue statistic, which it looks up
 * through StatisticsRegistry by PaceValue.key. Each update adds that statistic's current value to
 * a MovementHistory, but only when the statistic is enabled and its value is positive. The float
 * and text values report the history's average, and the int value reports its sample count. Every
 * history access except reset holds the history's lock.
 */
package unnamed;

/**
 * calculate average user pace
 */
public class AveragePaceValue extends Statistic {
	public static int key = -0x2DC6C0;
	private Statistic paceValue = null;
	private MovementHistory paceAverage = null;

	public AveragePaceValue(int key) {
		super(key, "Durch.Tempo (min/km)",
				"Dieser Wert zeigt das Durchschnittstempo eines Benutzers an!",
						"statistic_speed_avg.png");
		AveragePaceValue.key = key;
		paceAverage = new MovementHistory(300 * 60);

		// An error is logged when this key is below PaceValue.key, the statistic whose value this
		// one reads.
		if (AveragePaceValue.key < PaceValue.key) {
			Log.error("ERROR: " + this.getClass().getName() + ", current Key is smaller than StatisticValuePace! " + AveragePaceValue.key);
		}
		paceValue = StatisticsRegistry.getInstance().getStatistic(PaceValue.key);
	}

	@Override
	public void update(final GpsUpdate update) {
		// The lookup is retried here because the constructor may have found no PaceValue yet.
		if (paceValue == null) {
			paceValue = StatisticsRegistry.getInstance().getStatistic(PaceValue.key);
			if (paceValue == null) {
				Log.error("ERROR: " + this.getClass().getName() + ", no StatisticValuePace instance!");
				return;
			}
		}

		if (paceValue.isEnabled() && paceValue.getFloatValue() > 0) {
			synchronized (paceAverage) {
				paceAverage.add(paceValue.getFloatValue());
			}
		}
	}

	@Override
	public String formatValue() {
		synchronized (paceAverage) {
			return String.valueOf(paceAverage.getAverage());
		}
	}

	@Override
	public int getIntValue() {
		synchronized (paceAverage) {
			return paceAverage.getCount();
		}

	}

	@Override
	public float getFloatValue() {
		synchronized (paceAverage) {
			return paceAverage.getAverage();
		}
	}

	@Override
	public void reset() {
		paceAverage.clear();
	}
}
