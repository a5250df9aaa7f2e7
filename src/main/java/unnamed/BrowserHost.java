/*
 * Contract through which the browser's dialogs and tasks reach the app: reading storage files,
 * exiting, its screens and panels, map opening and control, GPS state, track and route recording,
 * menu actions, configuration values and the app's name, version and code.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The browser app: its screens, map, GPS and track handling.
 */
public interface BrowserHost {
    String readStorageFile(String path) throws IOException, MessageException;

    void exit(boolean exit);

    MIDlet getMidlet();

    Vector getHistory();

    MapListener getMapHost();

    MapController getMapController();

    BrowserHost getBrowserHost();

    ScreenPanel getMainPanel();

    ScreenPanel createPropertyPanel();

    ScreenPanel getMapPanel();

    ScreenPanel getTrackPanel();

    ScreenPanel getWaypointPanel();

    PoiProvider getPoiProvider();

    StatusLogger getStatusLogger();

    int getMenuActionCount();

    MenuAction getMenuAction(int menuCode);

    MenuAction getMenuActionAt(int index);

    String getConfigValue(String key);

    /**
     * Returns whether the map could be opened; BrowserMapDialog and the place search pass preview
     * as false, and the map dialog turns a false result into an IllegalStateException.
     */
    boolean openMap(MapEntry loc, GeoPosition pos, boolean preview);

    /**
     * BrowserMapDialog calls this with false each time it is dismissed or hidden.
     */
    void updateScreen(boolean zoom);

    void disconnectGps();

    boolean isGpsActive();

    boolean isGpsFixed();

    void closeTrack();

    void openTrackGui();

    void showTrackGui();

    void reopenTrackGui();

    void openTrack(Track t);

    Track getTrack();

    Track getRouteTrack();

    void resumeRouteRecording();

    void pauseRouteRecording();

    void startNewTrack();

    void showTrack();

    void setDestination(GeoPosition dst);

    String getAppName();

    String getAppVersion();

    int getAppCode();
}
