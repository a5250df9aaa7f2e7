package unnamed;

/**
 * Map view state that the GUI classes query and drive. It also extends LayerManager,
 * FixObserver and MapController.
 */
public interface MapState extends LayerManager, FixObserver, MapController
{
    /** The layer priority, which also orders it among the fix observers. */
    int getPriority();

    int getLayerIndex();

    void resetState();

    boolean isActive();

    boolean isLocked();

    void shutdown();

    int getViewMode(int index);

    void setTrack(Track track);

    void setDestination(Waypoint waypoint, boolean enabled);

    /** Shows the waypoint in the middle of the view. */
    void navigateTo(Waypoint waypoint);

    void setEnabled(boolean enabled);

    boolean openMap(MapEntry map, MapEntry front, GeoPosition position);

    int[] locate(GeoPosition position);

    int getElevation(GeoPosition position);

    Layer getLayer();

    void setMode(int mode);

    void setTrackSource(Track track);

    void setSelectingArea(boolean tracking);

    void replaceTrack(Track track);

    void setLocked(boolean locked);

    boolean hasFix();

    GeoPosition getPosition();

    void clearMap(boolean clearContent);

    /**
     * Callers pass key 1000 with an angle mode from 0 to 2, and key 1 with 0, 1, 2 or a level
     * value.
     */
    void setViewMode(int key, int value);

    MapEntry[] getMaps();

    boolean isFixOnMap();

    Track getTrack();

    boolean hasMap();

    boolean isSelectingArea();

    GeoPosition[] getAreaCorners();

    int getZoomLevel();

    boolean isRouting();

    MapEntry getCurrentMap();

    void refresh();

    void activate();

    void deactivate();

    void close();

    void setVisible(boolean visible);

    Object getView();

    int getViewWidth();

    int getViewHeight();

    int getViewDpi();

    boolean isBusy();

    /** Height of the menu bar at the bottom of the map screen. */
    void setScale(int barHeight);
}
