package unnamed;

/**
 * Where the track dialog hands tracks: save shows a track as the map's track, reload drops the
 * shown one.
 */
public interface TrackCallback {
	void save(Track track);

	void reload();
}
