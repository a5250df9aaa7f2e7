package unnamed;

class RecordingAction extends FixLayer {
	final Track tour;
	final Track lock;
	RecordingAction(Track recording, FixObserver settings, int delay, int tolerance,
			float dist, float time, Track lock) {
		super(settings, delay, tolerance , dist, time);
		tour = recording;
		this.lock = lock;
	}

	@Override
	public void onLocationChanged(LocationProvider provider, GpsUpdate update) {
		// The current point is replaced under lock and added to the track only while it
		// records. super.onUpdate runs even without a fix.
		if (provider != null) {
			if (provider.getFixState() == 1 && update != null && update.isValid()) {
				synchronized (lock) {
					tour.currentPoint = new Waypoint(update.getPosition(), null, null);
					if (tour.recorder != null)
						tour.addPoint(tour.currentPoint);
				}
			}
			super.onLocationChanged(provider, update);
		}
	}

	@Override
	public int getLayerType() {
		return 2;
	}
}
