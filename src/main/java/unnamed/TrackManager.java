package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * The track entries of the map menu, carried out on the browser: the shown track ("current"),
 * the recording bound to a file, the track dialogs.
 */
public class TrackManager {
	private final NavBrowser browser;

	public TrackManager(NavBrowser browser) {
		this.browser = browser;
	}

	/** The track shown on the map, null if none. */
	public Track getCurrentTrack() {
		return browser.getTrack();
	}

	/** The recording that goes into a file, null while only the trace runs. */
	public Track getRecordingTrack() {
		return browser.getRouteTrack();
	}

	/** Picks or creates the file that the recording goes into. */
	public void startTrack() {
		browser.getTrackGui().openRecording();
	}

	public void openTrack() {
		browser.openTrackGui();
	}

	/** Shows t on the map. */
	public void openTrack(Track t) {
		browser.openTrack(t);
	}

	public void closeTrack() {
		browser.closeTrack();
	}

	public void resumeTrack() {
		browser.resumeRouteRecording();
	}

	/** Starts a drawn track at the map position. */
	public void drawTrack() {
		GeoPosition pos = browser.getMapState().getPosition();
		if (pos != null) {
			Track t = new Track(true, null);
			t.addPoint(new Waypoint(pos, null, null));
			browser.openTrack(t);
		}
	}

	/** Adds the map position to the shown track. */
	public void editTrack() {
		Track t = browser.getTrack();
		GeoPosition pos = browser.getMapState().getPosition();
		if (t != null && pos != null && !t.isTarget()) {
			t.addPoint(new Waypoint(pos, null, null));
			browser.showTrack();
		}
	}
}
