/*
 * Tracks the highest value seen from the SpeedValue statistic while that statistic is enabled, and
 * stores it in total as hundredths. The first enabled reading always becomes the maximum, and
 * reset restores that start state.
 */
package unnamed;

/**
 * calculate user max speed
 */
public class MaxSpeedValue extends Statistic {

	public static int key = -0x2DC6C0;
	private int speedKey = -0x2DC6C0;
	private StatisticManager registry = null;
	private float maxSpeed = -3000000f;
	private float currentSpeed = -3000000f;

	public MaxSpeedValue(int key) {
		super(key, "Max.Geschw. (km/h)",
				"Dieser Wert zeigt die max. Geschwindigkeit eines Benutzers an!",
						100, "statistic_speed_max.png");
		MaxSpeedValue.key = key;

		// The registry and the SpeedValue key are captured once here and reused for every lookup
		// in update.
		registry = StatisticsRegistry.getInstance();
		speedKey = SpeedValue.key;

		if (MaxSpeedValue.key < speedKey) {
			Log.fail("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : Max.Geschw. (km/h)");
		}
	}

	@Override
	public void update(final GpsUpdate update) {
		if (registry.getStatistic(speedKey).isEnabled()) {
			currentSpeed = registry.getStatistic(speedKey).getFloatValue();

			if (maxSpeed <= currentSpeed || maxSpeed == -3000000f) {
				maxSpeed = currentSpeed;
				// Example: a maximum of 23.456 km/h stores total 2345.
				total = (int) (maxSpeed * 100);
			}
		}
	}

	/**
	 * reset MaxSpeedValue statistics
	 */
	@Override
	public void reset() {
		super.reset();
		maxSpeed = -3000000f;
		currentSpeed = -3000000f;
	}
}
