/*
 * Opens the position details dialog for the map position and the current track's first point after
 * flushing pending drawing; any failure, such as a missing track, is only logged.
 */
package unnamed;

class NavigateToStartAction extends ActionBase {
    final TrackInfoOverlay overlay;

    NavigateToStartAction(TrackInfoOverlay overlay) {
        this.overlay = overlay;
    }

    protected void execute() {
        try {
            DrawUtil.flush();
            Dialogs.showPositionDetails(TrackStatisticPlugin.host.getMapState()
                    .getPosition(), TrackStatisticPlugin.host.getTrackManager()
                    .getCurrentTrack().getPoint(0));
        } catch (Exception e) {
            Log.error("Fehlerhafter Track", e);
        }
    }
}
