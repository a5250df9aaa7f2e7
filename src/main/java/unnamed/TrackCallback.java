package unnamed;

/**
 * Where the track dialog hands tracks: openTrack shows a track as the map's track, closeTrack drops
 * the shown one.
 */
public interface TrackCallback {
	void openTrack(Track track);

	void closeTrack();
}
