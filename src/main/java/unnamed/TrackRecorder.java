package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * The recording into a track file, as the map icon and "Stop Track" drive it.
 */
public class TrackRecorder implements Runnable {
	private final NavBrowser browser;

	public TrackRecorder(NavBrowser browser) {
		this.browser = browser;
	}

	/** The recording bound to a file, null while only the trace runs. */
	public Track getTrack() {
		return browser.getRouteTrack();
	}

	/** Feeds the fixes to the recording again; without one, a file is picked first. */
	public void startRecording() {
		browser.resumeRouteRecording();
	}

	/** Stops feeding fixes and saves the recording. */
	public void stopRecording() {
		browser.pauseRouteRecording();
	}

	/** Saves the recording; then, on the UI thread, a fresh trace starts. */
	public void saveTrack() {
		Track t = browser.getRouteTrack();
		if (t != null)
			t.save();
		GuiMaster.runOnUiThread(this);
	}

	@Override
	public void run() {
		browser.startNewTrack();
	}
}
