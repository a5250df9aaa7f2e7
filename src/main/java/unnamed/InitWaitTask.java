/*
 * Waits for the 3D view and its native map to finish initializing. If no error was recorded, it
 * then gives the native map the stored track or position, clears the layer-change flag and tells
 * the controller the view is ready.
 */
package unnamed;

class InitWaitTask extends ActionTask {
	final Map3DView owner;

	InitWaitTask(Map3DView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void execute() {
		// await initialization, times out after 20s
		try {
			int retry = 0;
			// Each pass sleeps 100 ms, and the loop stops early once all three readiness flags
			// hold.
			while (retry < 200 && (!owner.initialized || owner.glMap == null || !owner.glMap.initialized)) {
				Thread.currentThread().sleep(100l);
				retry++;
			}
			if (retry >= 200) {
				throw new Exception("Init 3D Timeout!");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void onFinish() {
		if (this.error == null) {
			try {
				// A track takes precedence because setTrackSource also locates its position.
				// Without one, the stored position is located directly.
				if (owner.getTrack() != null) {
					owner.setTrackSource(owner.getTrack());
				}
				owner.locate(owner.position);
				owner.layerChanging = false;
				owner.controller.onViewReady();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			this.error.printStackTrace();
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
