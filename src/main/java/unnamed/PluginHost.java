package unnamed;

/**
 * What the running app offers its plugins.
 */
public interface PluginHost {
    TrackManager getTrackManager();

    MapState getMapState();

    LocationSource getLocationSource();

    ScreenPanel getPluginRegistry();

    TabBar getMainMenu();

    TabBar getWaypointMenu();

    GuiMaster getScreens();

    String getStoragePath(String name);
}
