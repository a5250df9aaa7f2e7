package unnamed;

/**
 * the course of movement in degrees, smoothed: taken only at minSpeed cm/s or more, each new
 * course weighs weight percent, a change of more than range degrees is left out; named adds the
 * direction ("NO 45")
 */
public class CompassValue extends Statistic {
	private static final String[] DIRECTIONS = { "N", "NO", "O", "SO", "S", "SW", "W", "NW" };
	private final boolean named;
	private final int minSpeed;
	private final int weight;
	private final int range;

	public CompassValue(int key, boolean named, int minSpeed, int weight, int range) {
		super(key, "Richtung (°)", "Dieser Wert zeigt die aktuelle Bewegungsrichtung an!",
				"statistic_compass.png");
		this.named = named;
		this.minSpeed = minSpeed;
		this.weight = weight;
		this.range = range;
	}

	@Override
	public void update(GpsUpdate update) {
		if (update == null || update.getCourse() < 0 || update.getSpeed() * 100 < minSpeed)
			return;
		int course = (int) update.getCourse() % 360;
		if (total == -3000000) {
			total = course;
		} else {
			int diff = (course - total + 540) % 360 - 180;
			if (Math.abs(diff) <= range)
				total = ((total + diff * weight / 100) % 360 + 360) % 360;
		}
	}

	@Override
	public String formatValue() {
		if (total == -3000000 || !named)
			return super.formatValue();
		return DIRECTIONS[((total + 22) / 45) % 8] + " " + total;
	}
}
