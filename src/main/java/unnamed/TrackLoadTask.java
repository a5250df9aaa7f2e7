/*
 * Finishes a track load on the 2D layer. Unless skip is set, it clears the busy state and reticle,
 * chooses cached or labeled display and activates the location layer. It always cleans up and
 * repaints.
 */
package unnamed;

class TrackLoadTask implements Runnable {
	final MapLayer2D owner;
	final boolean skip;
	final Track track;
	final boolean useCache;

	TrackLoadTask(MapLayer2D owner, boolean skip, Track track, boolean useCache) {
		this.owner = owner;
		this.skip = skip;
		this.track = track;
		this.useCache = useCache;
	}

	@Override
	public void run() {
		if (!skip) {
			owner.uiHost.setBusyState(false);
			owner.reticle.setVisible(false);
			owner.locationLayer.setLabeled(false);

			// The cache flag wins. Otherwise, only a loaded track whose first point has a non-null
			// label gets labels.
			String distanceTxt = track.getPoint(0).getLabel(0);
			if (useCache) {
				owner.locationLayer.setCached(true);
			}
			else if (track.isLoaded() && distanceTxt != null) {
				owner.locationLayer.setLabeled(true);
			}
			else if (!owner.reticle.isVisible()) {
				CompassSensor.setRotationMode(0);
			}
			owner.locationLayer.setActive(true);
		}
		owner.locationLayer.cleanup();
		owner.repaint();
	}
}
