package unnamed;

/**
 * The track shown on the map, as the track dialog and loaded tours set it.
 */
public class TrackStore implements TrackCallback {

	/** Shows the track on the map. */
	@Override
	public void openTrack(Track track) {
		AppContext.getInstance().getTrackManager().openTrack(track);
	}

	/** Closes the shown track, so that the next one comes alone. */
	@Override
	public void closeTrack() {
		if (AppContext.getInstance().getTrackManager().getCurrentTrack() != null)
			AppContext.getInstance().getTrackManager().closeTrack();
	}
}
