package unnamed;

/**
 * The waypoints (POIs) around the map position: those of the shown and the recording track and
 * those stored in the waypoint files.
 */
public interface PoiProvider {
	/** The track that holds the POIs gathered so far. */
	Track getTrack();

	/** Stores wp; callback, if any, runs on the UI thread when done. */
	void addPoi(Waypoint wp, Runnable callback);

	/** Deletes wp; callback, if any, runs on the UI thread when done. */
	void removePoi(Waypoint wp, Runnable callback);

	/** Shows wp on the map. */
	void select(Waypoint wp);

	/** Adds a waypoint at the map position; callback, if any, runs on the UI thread when done. */
	void addPoiAtMapPosition(Runnable callback);
}
