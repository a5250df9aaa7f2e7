package unnamed;

/**
 * the level of movement: the speed in 0.1 km/h while the speed value is enabled
 */
public class SpeedLevelValue extends Statistic {
	public static int key = -0x2DC6C0;

	public SpeedLevelValue(int key) {
		super(key, "Bewegung (km/h)", "Dieser Wert zeigt, ob und wie schnell man sich bewegt!", 10,
				"statistic_speed.png");
		SpeedLevelValue.key = key;
	}

	@Override
	public void update(GpsUpdate update) {
		Statistic speed = manager.getStatistic(SpeedValue.key6);
		if (update != null && speed != null && speed.isEnabled())
			total = (int) (speed.getFloatValue() * 10);
	}

	/** The speed in 0.1 km/h; -0x2DC6C0 before the first fix. */
	public int getLevel() {
		return total;
	}
}
