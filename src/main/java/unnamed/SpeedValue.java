/*
 * Converts each update's speed into total as hundredths. Readings the smoothing filter accepts
 * report 0 and stay enabled. Readings the stop filter accepts disable the value and repeat the
 * last normal speed, or 0 if there has been none. Only readings neither filter accepts update
 * lastSpeed.
 */
package unnamed;

/**
 * calculate user speed
 */
public class SpeedValue extends SpeedLevelValue {
	public static int key = -0x2DC6C0;

	
	private ValueFilter stopFilter = null;
	private ValueFilter smoothFilter = null;
	private float speedKmh = -3000000f;
	private float lastSpeed = -3000000f;

	public SpeedValue(int key) {
		super(key, "Geschw. (km/h)",
				"Dieser Wert zeigt die aktuelle Geschwindigkeit eines Benutzers an!",
						100, "statistic_speed.png");
		SpeedValue.key = key;

		smoothFilter = new SmoothingFilter(1.0f, 2);
		stopFilter = new StopFilter();
	}

	@Override
	public void update(final GpsUpdate update) {
		if (update != null) {
			speedKmh = update.getSpeed() * 3.6f;

			if (smoothFilter.acceptsFloat(speedKmh)) {
				enabled = true;
				speedKmh = 0;
			} else if (stopFilter.acceptsFloat(speedKmh)) {
				enabled = false;
				if (lastSpeed != -3000000f)
					speedKmh = lastSpeed;
				else
					speedKmh = 0f;
			} else {
				enabled = true;
				lastSpeed = speedKmh;
			}
			total = (int) (speedKmh * 100);
		}
	}
}
