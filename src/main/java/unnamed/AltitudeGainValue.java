package unnamed;

/**
 * sums the climbs between fixes; altitudes that MovementFilter flags as spikes are left out
 */
public class AltitudeGainValue extends Statistic {
	private MovementFilter filter = new MovementFilter();
	private float last = -1;
	private float gain;

	public AltitudeGainValue(int key) {
		super(key, "Aufstieg (m)", "Dieser Wert zeigt die bisher erstiegenen Höhenmeter an!",
				"statistic_gain.png");
	}

	@Override
	public void update(GpsUpdate update) {
		if (update == null || update.getPosition() == null)
			return;
		float alt = update.getPosition().getAltitude();
		if (alt == -1 || filter.acceptsFix(update))
			return;
		if (last != -1 && alt > last)
			gain += alt - last;
		last = alt;
		total = (int) gain;
	}

	@Override
	public void reset() {
		super.reset();
		filter = new MovementFilter();
		last = -1;
		gain = 0;
	}
}
