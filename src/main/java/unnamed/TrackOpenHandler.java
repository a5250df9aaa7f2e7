/*
 * Track dialog bound to the map browser. When a track is selected and the pending track has more
 * than two nodes, the user is asked whether to take over the recorded data; the track then becomes
 * the route on a TrackStartTask thread. Opening a trace file loads it as the last track and
 * attaches it on a TrackOpenTask thread. Cancel and close refresh the browser screen, and map
 * access and the current panel come from the browser's static instance.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackOpenHandler extends TrackManagementDialog {

    final NavBrowser browser;

    public TrackOpenHandler(NavBrowser browser, TrackCallback callback, Parent parent) {
        super(callback, parent);
        this.browser = browser;
    }

    @Override
    public void onTrackSelected(String path, Track t) {
        if (t == null) {
            // A missing track is built from the file path.
            t = new Track(true, path);
        }
        // A pending track of 3 nodes leads to the question; one of 2 nodes starts without
        // overwrite.
        if (NavBrowser.getPendingTrack(browser) != null && NavBrowser.getPendingTrack(browser).getNodeCount() > 2) {//trace nodes exist
            Dialogs.askQuestion("Frage", "Willst du die Daten aus der Spur in den Track übernehmen?", new TrackConfirmListener(this, path, t));
        }
        else {
            startTrack(path, t, false);
        }
    }

    public void startTrack(final String path, final Track t, final boolean overwrite) {
        ((new TrackStartTask(this, "0092 Start track failed!", t, overwrite))).start();
    }

    @Override
    public void onCancel() {
        browser.updateScreen(false);
    }

    @Override
    public void openTrack(String traceFile) {
        // Acts only when the panel shows a map. It replaces the last track with one loaded
        // from traceFile, then shows the track menu's close entry, updates the view and posts event 1.
        if (NavBrowser.getCurrentMap(browser).hasMap()) {
            NavBrowser.setLastTrack(browser, new Track(true, traceFile));
            (new TrackOpenTask(this, "0094 Open track failed!")).start();
            // These steps run right after the task starts, so they may run before the task has
            // attached the track.
            MapGuiLayer.setTrackOpen(false);
            NavBrowser.getMapGui(browser).update();
            AppContext.notifyEvent(1, NavBrowser.getLastTrack(browser));
        }
    }

    @Override
    public void showTrack(Track t) {
        browser.openTrack(t);
    }

    @Override
    public void closeView() {
        browser.updateScreen(false);
    }

    @Override
    public boolean checkAccess(MapEntry start, GeoPosition gpsPos) {
        return NavBrowser.openMapSafe(NavBrowser.instance, start, gpsPos, false, true);
    }

    @Override
    public MapEntry getCurrentPanel() {
        return NavBrowser.getCurrentMap(NavBrowser.instance).getCurrentMap();
    }
}
