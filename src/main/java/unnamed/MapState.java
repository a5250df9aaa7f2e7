package unnamed;

/**
 * Map view state that the GUI classes query and drive. It also extends LayerManager and
 * FixObserver.
 */
public interface MapState extends LayerManager, FixObserver
{
    int getStatus();

    void resetState();

    boolean isActive();

    boolean isLocked();

    void stopTracking();

    int getLevel(int index);

    void setTrack(Track track);

    void applyStyle(Waypoint waypoint, boolean enabled);

    void setEnabled(boolean enabled);

    boolean isBetween(Location2 from, Location2 to, GeoPosition position);

    int[] getSatellites(GeoPosition position);

    int getSignal(GeoPosition position);

    MapLayer getPreferences();

    void setMode(int mode);

    void setTrackSource(Track track);

    void setTracking(boolean tracking);

    void replaceTrack(Track track);

    void setLocked(boolean locked);

    boolean hasFix();

    GeoPosition getPosition();

    void setSatelliteMode(boolean enabled);

    /**
     * Callers pass key 1000 with an angle mode from 0 to 2, and key 1 with 0, 1, 2 or a level
     * value.
     */
    void moveCursor(int key, int value);

    Location2[] getPoints();

    boolean isReady();

    Track getTrack();

    boolean hasTrack();

    boolean isTracking();

    GeoPosition[] getPositions();

    int getCount();

    boolean isConnected();

    Location2 getCurrentPoint();

    void waitForUpdate() throws InterruptedException;

    void cancelUpdate();
}
