/*
 * Turns the current SpeedValue reading into minutes per kilometre and stores it in total as
 * hundredths. An enabled positive speed gives 60 divided by the speed, and an enabled zero gives
 * pace 0. A disabled speed keeps the previous pace.
 */
package unnamed;

/**
 * calculate user pace
 */
public class PaceValue extends Statistic {

	public static int key = -0x2DC6C0;
	private Statistic speedValue = null;
	private float paceMinutes = -3000000f;

	public PaceValue(int key) {
		super(key, "Tempo (min/km)",
				"Dieser Wert zeigt das aktuelle Tempo eines Benutzers an!",
						100, "statistic_speed.png");
		PaceValue.key = key;

		if (key < SpeedValue.key) {
			Log.fail("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : Tempo (min/km)");
		} else {
			speedValue = StatisticsRegistry.getInstance().getStatistic(SpeedValue.key);
		}
	}

	@Override
	public void update(final GpsUpdate update) {
		if (speedValue == null) {
			speedValue = StatisticsRegistry.getInstance().getStatistic(SpeedValue.key);
			if (speedValue == null) {
				Log.warn("ERROR: " + this.getClass().getName() + ", no StatisticValueSpeed instance!");
				return;
			}
		}

		if (speedValue.isEnabled() && speedValue.getFloatValue() > 0) {
			paceMinutes = speedValue.getFloatValue();
			// Example: 12 km/h gives 1 / 12 * 60 = 5 min/km, so total becomes 500.
			paceMinutes = 1f / paceMinutes * 60;
		} else if (speedValue.isEnabled() && speedValue.getFloatValue() == 0) {
			paceMinutes = 0f;
		}
		total = (int) (paceMinutes * 100);
	}
}
