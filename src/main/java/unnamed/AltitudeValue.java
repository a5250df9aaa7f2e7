package unnamed;

/**
 * the altitude of the last fix that has one
 */
public class AltitudeValue extends Statistic {
	public AltitudeValue(int key) {
		super(key, "Höhe (m)", "Dieser Wert zeigt die aktuelle Höhe an!", "statistic_altitude.png");
	}

	@Override
	public void update(GpsUpdate update) {
		if (update != null && update.getPosition() != null && update.getPosition().getAltitude() != -1)
			total = Math.round(update.getPosition().getAltitude());
	}
}
