package unnamed;

/**
 * A statistic that tells the level of movement; SpeedValue, the speed, is it.
 */
public abstract class SpeedLevelValue extends Statistic {
	public static int key = -0x2DC6C0;

	protected SpeedLevelValue(int key, String label, String name, int divisor, String iconLabel) {
		super(key, label, name, divisor, iconLabel);
		SpeedLevelValue.key = key;
	}

	/** The speed in 0.1 km/h; -0x2DC6C0 before the first fix. */
	public int getLevel() {
		return total == -3000000 ? -0x2DC6C0 : total / 10;
	}
}
