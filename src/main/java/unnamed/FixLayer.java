package unnamed;

/**
 * Passes valid fixes on to a target observer: at most every delay ms and after moving dist
 * metres, or at the latest after time seconds; with a tolerance above 0, fixes less accurate
 * than it are dropped. Subclasses add their own work before calling onLocationChanged.
 */
public class FixLayer implements FixObserver {
	private final FixObserver target;
	private final int delay;
	private final int tolerance;
	private final float dist;
	private final float time;
	private GeoPosition last;
	private long lastTime;

	public FixLayer(FixObserver target, int delay, int tolerance, float dist, float time) {
		this.target = target;
		this.delay = delay;
		this.tolerance = tolerance;
		this.dist = dist;
		this.time = time;
	}

	@Override
	public void onLocationChanged(LocationProvider provider, GpsUpdate update) {
		if (target == null || update == null || !update.isValid())
			return;
		if (tolerance > 0 && update.getAccuracy() > tolerance)
			return;
		long now = System.currentTimeMillis();
		GeoPosition pos = update.getPosition();
		boolean moved = last == null || last.distanceTo(pos) >= dist;
		if ((now - lastTime >= delay && moved) || (time > 0 && now - lastTime >= time * 1000)) {
			last = pos;
			lastTime = now;
			target.onLocationChanged(provider, update);
		}
	}

	/** The kind of layer: 0 for a plain filter. */
	public int getLayerType() {
		return 0;
	}
}
