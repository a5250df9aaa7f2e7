/*
 * A timer task for the 2D layer that requests a GPS location or scrolls the map. Each instance
 * schedules itself in its constructor: mode 8, or a period of 0, runs once, and other modes repeat
 * every period.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Repaints map
 */
class RefreshTask extends TimerTask {
	int mode;
	boolean running;
	boolean enabled;
	final MapLayer2D owner;

	public RefreshTask(MapLayer2D owner, int level, int interval, int period) {
		this.owner = owner;
		this.scheduleRefresh(level, interval, period);
	}

	private void scheduleRefresh(int level, int interval, int period) {
		mode = level;
		if (level == 8 || period == 0) {
			owner.timer.schedule(this, interval);
		}
		else {
			owner.timer.schedule(this, interval, period);
		}
	}

	@Override
	public void run() {
		running = true;
		if (mode == 8) {
			if (!owner.reticle.isVisible() && AppContext.getInstance().isGpsConnected()) {
				owner.uiHost.requestLocation(true);
			}
		}
		else if (owner.reticle.isVisible()) {
			owner.uiHost.requestLocation(false);
		}
		else if (enabled && !owner.noMap && !owner.mapRenderer.isBusy() && !owner.isSuspended()) {
			owner.mapRenderer.scrollByKey(mode, -1, 0xC);
		}
	}
}
