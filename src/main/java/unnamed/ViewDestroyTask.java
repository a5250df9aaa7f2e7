package unnamed;

import java.util.TimerTask;

/**
 * Resets the 3D view unless it is resumed within the timeout
 */
class ViewDestroyTask extends TimerTask {
	final Map3DView owner;

	ViewDestroyTask(Map3DView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Blocks the timer thread until the native map is destroyed.
		owner.resetState();
	}
}
