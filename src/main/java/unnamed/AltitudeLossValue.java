package unnamed;

/**
 * sums the descents between fixes; altitudes that MovementFilter flags as spikes are left out
 */
public class AltitudeLossValue extends Statistic {
	private MovementFilter filter = new MovementFilter();
	private float last = -1;
	private float loss;

	public AltitudeLossValue(int key) {
		super(key, "Abstieg (m)", "Dieser Wert zeigt die bisher abgestiegenen Höhenmeter an!",
				"statistic_loss.png");
	}

	@Override
	public void update(GpsUpdate update) {
		if (update == null || update.getPosition() == null)
			return;
		float alt = update.getPosition().getAltitude();
		if (alt == -1 || filter.acceptsFix(update))
			return;
		if (last != -1 && alt < last)
			loss += last - alt;
		last = alt;
		total = (int) loss;
	}

	@Override
	public void reset() {
		super.reset();
		filter = new MovementFilter();
		last = -1;
		loss = 0;
	}
}
