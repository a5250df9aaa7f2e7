package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import android.os.Build;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * The app-wide registry and event bus. It is backed by the running NavBrowser: a new activity
 * gets a new context, so listeners and modules do not outlive their app.
 */
public class AppContext implements PluginHost {

    /**
     * Set only by a licensed full version; nothing here sets it.
     */
    public static boolean fullVersion;

    private static AppContext instance;

    private static boolean active = true;

    /**
     * True while a small-scale map (level 7 or less) is open; tile packs are then read cached.
     */
    private static boolean smallScaleMap;

    private static Hashtable attributes = new Hashtable();

    private final NavBrowser app;

    private Vector listeners = new Vector();

    private Vector callbacks = new Vector();

    private Hashtable modules = new Hashtable();

    private boolean offline;

    private boolean versionMismatch;

    private AppContext(NavBrowser app) {
        this.app = app;
        active = true;
    }

    /**
     * Null while no NavBrowser runs.
     */
    public static synchronized AppContext getInstance() {
        NavBrowser nb = MIDlet.app instanceof NavBrowser ? (NavBrowser) MIDlet.app : NavBrowser.instance;
        if (nb == null)
            return null;
        if (instance == null || instance.app != nb)
            instance = new AppContext(nb);
        return instance;
    }

    public static void setSmallScale(boolean smallScale) {
        smallScaleMap = smallScale;
    }

    public static boolean useCache() {
        return smallScaleMap;
    }

    public static boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }

    /**
     * The app's services are set up (NavBrowser.initServices ran).
     */
    public static boolean isInitialized() {
        return NavBrowser.instance != null;
    }

    /**
     * Whether the app may use its net data: not switched offline and no newer data version met.
     */
    public static boolean isOnline() {
        AppContext c = getInstance();
        return c != null && !c.offline && !c.versionMismatch;
    }

    /**
     * The tour edition has the track search on by default.
     */
    public static boolean getTrackSearchDefault() {
        AppContext c = getInstance();
        return c != null && c.app.getEdition() == 3;
    }

    public static Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Registers a receiver of the app events: 1 track opened, 2 track closed, 3 recording track
     * set, 4 new recording started.
     */
    public static void register(DataListener listener) {
        AppContext c = getInstance();
        if (c != null && !c.listeners.contains(listener))
            c.listeners.addElement(listener);
    }

    public static void notifyEvent(int type, Object data) {
        AppContext c = getInstance();
        if (c == null)
            return;
        Object[] list;
        synchronized (c.listeners) {
            list = new Object[c.listeners.size()];
            c.listeners.copyInto(list);
        }
        for (int i = 0; i < list.length; i++) {
            try {
                ((DataListener) list[i]).onEvent(type, data);
            } catch (Exception e) {
                Log.error("event " + type, e);
            }
        }
    }

    /**
     * Registers a callback that is told when the GPS connection state ("gps connected") changes.
     */
    public static void addListener(ChangeCallback callback) {
        AppContext c = getInstance();
        if (c != null && !c.callbacks.contains(callback))
            c.callbacks.addElement(callback);
    }

    public static void removeListener(ChangeCallback callback) {
        AppContext c = getInstance();
        if (c != null)
            c.callbacks.removeElement(callback);
    }

    /**
     * The location provider was released: the callbacks hear of it.
     */
    public static void cleanup() {
        AppContext c = getInstance();
        if (c == null)
            return;
        for (int i = c.callbacks.size() - 1; i >= 0; i--)
            ((ChangeCallback) c.callbacks.elementAt(i)).onValueChanged("gps connected");
    }

    /**
     * A new map source is set: a version mismatch seen on the last one no longer counts.
     */
    public static void reset() {
        AppContext c = getInstance();
        if (c != null)
            c.versionMismatch = false;
    }

    public void setOffline(boolean value) {
        offline = value;
    }

    public void setVersionMismatch(boolean value) {
        versionMismatch = value;
    }

    /**
     * Marks a module of the app as loaded; getModule answers it from then on.
     */
    public void load(String name) {
        modules.put(name, name);
    }

    public Object getModule(String name) {
        return modules.get(name);
    }

    /**
     * Ends the app; save=false drops the saved session.
     */
    public void finish(boolean save) {
        app.exit(save);
    }

    public String getValue(String key) {
        return app.getConfigValue(key);
    }

    public String getProperty(String key) {
        if ("SdkVersion".equals(key))
            return String.valueOf(Build.VERSION.SDK_INT);
        return getValue(key);
    }

    /**
     * A directory setting; a blank one means the app's base directory.
     */
    public String getDirectory(String key) {
        String dir = PropertyManager.getInstance().getProperty(key);
        if (dir == null || dir.trim().length() == 0)
            dir = NavBrowser.getStorage(app).getBaseDir();
        return dir;
    }

    public void connectGps() {
        app.connectGps();
    }

    public void disconnectGps() {
        app.disconnectGps();
    }

    public boolean isGpsConnected() {
        return app.isGpsActive();
    }

    public boolean hasGpsSignal() {
        return app.isGpsFixed();
    }

    public boolean openLocation(MapEntry map, GeoPosition pos, boolean preview) {
        return app.openMap(map, pos, preview);
    }

    /**
     * Leaves the 3D view for the 2D default map.
     */
    public void showDefault() {
        app.closeMapView();
    }

    /** Shows the terms of use the app is licensed under. */
    public void showLicenses() {
        StringBuffer text = new StringBuffer();
        try {
            java.io.InputStream is = getClass().getResourceAsStream("/res/raw/nutz.txt");
            LineReader r = new LineReader(is);
            String s;
            while ((s = r.readLine()) != null)
                text.append(s).append('\n');
            is.close();
        } catch (Exception e) {
            Log.error("Lizenzen", e);
        }
        Dialogs.showInfo("Lizenzen", text.toString());
    }

    public TabBar getMapPanel() {
        return NavBrowser.getMapMenu(app);
    }

    public TabBar getTabBar() {
        return (TabBar) app.getTrackPanel();
    }

    public BrowserHost getTargetManager() {
        return app;
    }

    public TrackStore getTourStore() {
        return app.getStore();
    }

    public PoiManager getPoiManager() {
        return PoiManager.getInstance();
    }

    public Notifier getNotifier() {
        return app.getNotifier();
    }

    public TrackRecorder getTrackRecorder() {
        return app.getTrackRecorder();
    }

    // PluginHost, answered by the app

    public TrackManager getTrackManager() {
        return app.getTrackManager();
    }

    public MapState getMapState() {
        return app.getMapState();
    }

    public String getStoragePath(String name) {
        return app.getStoragePath(name);
    }

    public TabBar getMainMenu() {
        return app.getMainMenu();
    }

    public TabBar getWaypointMenu() {
        return app.getWaypointMenu();
    }

    public LocationSource getLocationSource() {
        return app.getLocationSource();
    }

    public ScreenPanel getPluginRegistry() {
        return app.getPluginRegistry();
    }

    public GuiMaster getScreens() {
        return app.getScreens();
    }
}
