/*
 * Averages the current speed from the statistic stored under SpeedValue.key. Each update fetches
 * that statistic from the registry and, when it is enabled with a positive value, adds the value
 * to a MovementHistory. The float and text values report the average, and the int value reports
 * the number of samples. Every history access holds the history's lock.
 */
package unnamed;

/**
 * calculate average user speed
 */
public class AverageSpeedValue extends Statistic {
	public static int key = -0x2DC6C0;
	private MovementHistory averager = null;
	private int speedKey = -0x2DC6C0;
	private StatisticManager registry = null;

	public AverageSpeedValue(int key) {
		super(key, "Durch. Geschw. (km/h)",
				"Dieser Wert zeigt die Durchschnittsgeschwindigkeit eines Benutzers an!",
						"statistic_speed_avg.png");
		AverageSpeedValue.key = key;
		averager = new MovementHistory(300 * 60);

		registry = StatisticsRegistry.getInstance();
		// The key is read once here, so the key SpeedValue held when this object was built serves
		// for all later lookups.
		speedKey = SpeedValue.key;

		if (AverageSpeedValue.key < speedKey) {
			Log.fail("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : Durch. Geschw. (km/h)");
		}
	}

	@Override
	public void update(final GpsUpdate update) {
		if (registry.getStatistic(speedKey).isEnabled() && registry.getStatistic(speedKey).getFloatValue() > 0)
			synchronized (averager) {
				averager.add(registry.getStatistic(speedKey).getFloatValue());
			}
	}

	@Override
	public String formatValue() {
		synchronized (averager) {
			return String.valueOf(averager.getAverage());
		}
	}

	@Override
	public int getIntValue() {
		synchronized (averager) {
			return averager.getCount();
		}
	}

	@Override
	public float getFloatValue() {
		synchronized (averager) {
			return averager.getAverage();
		}
	}

	@Override
	public void reset() {
		synchronized (averager) {
			averager.clear();
		}
	}
}
