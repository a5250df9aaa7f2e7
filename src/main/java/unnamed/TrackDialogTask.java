package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * "Track Verwaltung": makes sure the track folder exists, then shows the track chooser on the UI
 * thread.
 */
public class TrackDialogTask implements Runnable {
	private final NavBrowser browser;
	private boolean prepared;

	public TrackDialogTask(NavBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void run() {
		if (!prepared) {
			prepared = true;
			TrackGui.initialize();
			GuiMaster.runOnUiThread(this);
		} else {
			browser.showTrackGui();
		}
	}
}
