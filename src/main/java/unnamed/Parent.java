package unnamed;

/**
 * The running app as its dialogs, plugins and NMS see it.
 */
public interface Parent extends PluginHost {
    int getCapabilities();

    ScreenPanel getSettingsGroups();

    LocationProvider getLocationProvider();

    Notifier getNotifier();

    TrackStore getStore();

    void connectGps();

    void closeMapView();
}
