package unnamed;

/**
 * Accepts a value the receiver could not give (below 0, e.g. a speed of -1 for unknown).
 */
public class StopFilter implements ValueFilter {

	@Override
	public boolean acceptsFloat(float val) {
		return val < 0;
	}

	@Override
	public boolean acceptsInt(int val) {
		return val < 0;
	}

	@Override
	public boolean acceptsFix(GpsUpdate fix) {
		return fix == null || fix.getSpeed() < 0;
	}
}
