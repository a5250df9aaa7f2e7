package unnamed;

/**
 * Accepts a value when the average of it and the values before it (count in all) lies between 0
 * and limit, e.g. a speed that is only the noise of a standing receiver.
 */
public class SmoothingFilter implements ValueFilter {
	private final float limit;
	private final MovementHistory history;

	public SmoothingFilter(float limit, int count) {
		this.limit = limit;
		history = new MovementHistory(count);
	}

	@Override
	public boolean acceptsFloat(float val) {
		if (val < 0)
			return false;
		history.add(val);
		return history.getAverage() < limit;
	}

	@Override
	public boolean acceptsInt(int val) {
		return acceptsFloat(val);
	}

	@Override
	public boolean acceptsFix(GpsUpdate fix) {
		return acceptsFloat(fix.getSpeed() * 3.6f);
	}
}
