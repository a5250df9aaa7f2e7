package unnamed;

/**
 * The map screen's host, told by the map views what to show: status texts, scale, layer count,
 * follow state and load progress.
 */
public interface MapListener extends ProgressListener
{
	void onMapStateChanged(MapState state, boolean keepView);

	void onScaleChanged(int level);

	void onScroll(int offset);

	void showInfo(String infoText, int line);

	void onLoadProgress(int percent);

	void setPosition(GeoPosition position);

	/** Turns the map north up and shows the download menu while a download area is chosen. */
	void setNorthUp(boolean northUp);

	boolean isGpsOn();

	/** The map follows the GPS position or not. */
	void setBusyState(boolean following);

	/** Leaves or resumes following the GPS position. */
	void setLayerVisible(boolean visible);

	void redrawMenu();

	void setLoading(boolean loading);

	/** Asks to follow the GPS position (true) or just repaints (false). */
	void requestLocation(boolean request);

	/** Camera height of the 3D view in meters. */
	void setAltitude(int altitude);

	void onViewReady();
}
