/*
 * Runs a map and GPS navigation app as a MIDlet. It builds the map views and menus, restores the
 * previous session, records and shows tracks, and saves its state on pause and exit. Start-up is a
 * chain of calls: createApp shows the splash, then startApp or initOrResume creates the menu icons
 * and calls checkSetup. checkSetup passes storage, free-space and terms gates, and then
 * startApp(boolean) calls initServices and restores the last map, track and GPS link. The property
 * store carries state between runs under keys such as "last map", "last track", "last rtrack" and
 * "gps connected".
 */
package fendelor.apps.navBrowser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.DisplayManager;
import unnamed.FormItem;
import unnamed.MapCache;
import unnamed.MenuActions;
import unnamed.AppContext;
import unnamed.MenuAction;
import unnamed.MenuActionTarget;
import unnamed.Parent;
import unnamed.MapListener;
import unnamed.MapController;
import unnamed.ScreenPanel;
import unnamed.PoiProvider;
import unnamed.LocationSource;
import unnamed.BrowserHost;
import unnamed.StatusLogger;
import unnamed.TrackStore;
import unnamed.Notifier;
import unnamed.TrackManager;
import unnamed.TrackRecorder;
import unnamed.UsageTimer;
import unnamed.DeviceInfo;
import unnamed.BrowserMenuHandler;
import unnamed.GpsConnectTask;
import unnamed.NavbrDirectoryListener;
import unnamed.BrowserPanel;
import unnamed.BrowserNmsManager;
import unnamed.BrowserNmsDialog;
import unnamed.PimSettingTask;
import unnamed.MarketLinkListener;
import unnamed.DownloadChoiceListener;
import unnamed.StorageChoiceListener;
import unnamed.BrowserCloseListener;
import unnamed.TrackMenuHandler;
import unnamed.ExitCommandListener;
import unnamed.BrowserBackListener;
import unnamed.TrackOpenHandler;
import unnamed.MapManagementTask;
import unnamed.AppGpsManagementDialog;
import unnamed.TrackDialogTask;
import unnamed.PlaceSearchTask;
import unnamed.SettingsTask;
import unnamed.AboutDialog;
import unnamed.ExitRunnable;
import unnamed.NmeaLogCallback;
import unnamed.SplashCanvas;
import unnamed.PropertyScreen;
import unnamed.SetScreenRunnable;
import unnamed.StorageSetup;
import unnamed.ResourceSetup;
import unnamed.Dialogs;
import unnamed.GuiMaster;
import unnamed.IconLoader;
import unnamed.TabBar;
import unnamed.DocumentOpener;
import unnamed.LineReader;
import unnamed.FileCheck;
import unnamed.HttpFetcher;
import unnamed.StorageSpace;
import unnamed.PhoneProfile;
import unnamed.GeoPosition;
import unnamed.FixObserver;
import unnamed.LocationProvider;
import unnamed.MapGuiLayer;
import unnamed.MapState;
import unnamed.RouteLayers;
import unnamed.MapEntry;
import unnamed.MapLayer2D;
import unnamed.Map3DView;
import unnamed.NmsMessage;
import unnamed.AlertType;
import unnamed.PluginManager;
import unnamed.PoiManager;
import unnamed.Track;
import unnamed.TrackGui;
import unnamed.Waypoint;
import unnamed.TrackUtil;
import unnamed.PathCheck;
import unnamed.Palette;
import unnamed.StorageRegistry;
import unnamed.StorageInfo;
import unnamed.BackgroundExecutor;
import unnamed.ChangeCallback;
import unnamed.ResourceLoader;
import unnamed.Log;
import unnamed.PropertyManager;
import unnamed.PropertySpec;
import unnamed.EnumValidator;
import unnamed.MessageException;

import fendelor.gps.GpsManagementDialog;
import fendelor.gps.GpsReceiver;
import fendelor.gui.LogoCanvas;
import fendelor.gui.PropertyViewerMe;
import fendelor.location.LocationSearchDialog;
import fendelor.map.MapManagementDialog;
import fendelor.nms.NmsManagementDialog;
import fendelor.nms.NmsManager;

public class NavBrowser extends MIDlet implements MenuActionTarget, Parent,
        BrowserHost, ChangeCallback {

	/**
	 * Set in checkRequirements from supportsTouch, which returns true in this class.
	 */
	private static boolean touchEnabled;
	/**
	 * Progress marker set before each start-up step. The error dialogs in checkRequirements and
	 * startApp(boolean) print it, so a failure can be placed in the sequence.
	 */
	private static int errId;

	/**
	 * Menu entries shared through static fields. They stay null until the first initOrResume
	 * creates them, so initTabs and onItemSelected depend on that call having run.
	 */
	public static IconLoader positionItem;
	public static IconLoader targetItem;
	private static IconLoader searchItem;
	private static IconLoader searchResultItem;
	private static IconLoader gpsItem;
	private static IconLoader mapItem;
	private static IconLoader trackItem;
	private static IconLoader nmsItem;
	private static IconLoader settingsItem;
	private static IconLoader aboutItem;
	private static IconLoader exitItem;

	// app flags

	public static NavBrowser instance = null;

	// application static fields

	private static int orientation = 1;

	// device dependent data

	private DisplayManager display;

	// runtime transient fields

	private LogoCanvas splash;
	/**
	 * Created in initServices and set to null again by closeMap and destroyApp, so code that
	 * reaches it after shutdown finds null.
	 */
	private MapGuiLayer mapGui;

	// map objects
	private MapState currentMap;
	/**
	 * The 2D view built in initServices. currentMap points either to it or to panelMap.
	 * openMapImpl and closeMapView switch between the two and move the mapGui location listener
	 * with them.
	 */
	private MapState defaultMap;
	/**
	 * Built only when OpenGL is present; otherwise it stays null and the preview branch of
	 * openMapImpl does nothing.
	 */
	private MapState panelMap;

	/**
	 * Non-null only when NMS set-up succeeded in initServices; startApp(boolean) and destroyApp
	 * use that to decide whether to start or shut down the service.
	 */
	private NmsManager nmsManager;

	private LocationProvider locationProvider;

	/**
	 * Created on first use by getHistory.
	 */
	private Vector history;

	/**
	 * The track being recorded. Its observer is kept in trackListener and registered with
	 * locationProvider.
	 */
	private Track currentTrack; // eigentlich rtrack
	/**
	 * A fresh recording made by stopRecording(true). The map shows it when there is no
	 * currentTrack, and setRouteTrack clears it.
	 */
	private Track pendingTrack; // eigentlich rtrack
	/**
	 * The track opened for display or built as a destination. saveState stores its path as "last
	 * track".
	 */
	private Track lastTrack;

	private FixObserver trackListener;

	private boolean supported;
	private StringBuffer logBuffer;
	/**
	 * Whatever createApp caught; checkRequirements reports it instead of starting.
	 */
	private Throwable initError;

	// application settings
	private boolean useNms;
	private boolean usePim;

	// utility objects
	private TrackGui trackGui;

	// gui elements
	private MapManagementDialog mapDialog;
	/**
	 * Menu actions built in startApp(boolean); onMenuAction tells them apart by identity.
	 */
	private MenuAction gpsToggleCmd;
	private MenuAction mapToggleCmd;
	private MenuAction searchCmd;
	private MenuAction resetTrackCmd;
	private MenuAction waypointCmd;
	TabBar mainTabs;
	/**
	 * Set by exit(). run() passes its inverse to destroyApp, so true leads to saving the session
	 * and false to clearing it.
	 */
	boolean exiting;

	/**
	 * While true, startApp() does nothing. createApp sets it, and only setStartupDone clears it.
	 */
	private boolean startupDone;
	/**
	 * True until initOrResume runs its one-time set-up.
	 */
	private boolean firstRun = true;

	private TabBar mapMenu;
	private TabBar trackMenu;
	private TabBar waypointMenu;

	/**
	 * Static, so it outlives destroyApp. saveState and destroyApp write it; restoreLastSession
	 * reads it when reopening a map.
	 */
	private static int lastZoom;
	private static GeoPosition lastLocation;

	private Hashtable properties = new Hashtable();

	private TrackStore trackStore = new TrackStore();
	private Notifier notifier = new Notifier();
	private TrackManager trackManager = new TrackManager(this);
	private TrackRecorder trackRecorder = new TrackRecorder(this);
	private StorageSetup storageSetup;
	/**
	 * Registered for the "Nmea Log" property in initServices and called once there to apply the
	 * stored value.
	 */
	private ChangeCallback nmeaCallback = new NmeaLogCallback(this);

	/**
	 * Lets initApp run its steps only once.
	 */
	private boolean appInit = false;

	public static IconLoader getSearchResultIcon() {
		return searchResultItem;
	}

	/**
	 * Returns the storage chosen by checkSetup; this is null before checkSetup assigns it.
	 */
	public static StorageSetup getStorage(NavBrowser browser) {
		return browser.storageSetup;
	}

	public static IconLoader setSearchItem(IconLoader item) {
		NavBrowser.searchItem = item;
		return item;
	}

	public static Track setLastTrack(NavBrowser browser, Track track) {
		browser.lastTrack = track;
		return track;
	}

	public static MapManagementDialog setMapDialog(NavBrowser browser,
			MapManagementDialog dialog) {
		browser.mapDialog = dialog;
		return dialog;
	}

	public static void copyOptions(NavBrowser browser, String oldPath, String newPath) {
		browser.askCopyOptions(oldPath, newPath);
	}

	public static void updateMapDialog(NavBrowser browser, boolean withReload, boolean showImmediate) {
		browser.updateMapDialog(withReload, showImmediate);
	}

	public static boolean openMapSafe(NavBrowser browser, MapEntry loc,
			GeoPosition pos, boolean preview, boolean restore) {
		return browser.openMapSafe(loc, pos, preview, restore);

	}

	/**
	 * Clearing the flag lets the next startApp() call show the splash or resume.
	 */
	public static boolean setStartupDone(NavBrowser browser, boolean done) {
		browser.startupDone = done;
		return done;

	}

	public static IconLoader setGpsItem(IconLoader item) {
		NavBrowser.gpsItem = item;
		return item;
	}

	public static void initOrResume(NavBrowser browser) {
		browser.initOrResume();

	}

	public static boolean openMapImpl(NavBrowser browser, MapEntry loc,
			GeoPosition pos, boolean preview, boolean restore) {
		return browser.openMapImpl(loc, pos, preview, restore);

	}

	public static IconLoader setMapItem(IconLoader item) {
		NavBrowser.mapItem = item;
		return item;
	}

	public static MapGuiLayer getMapGui(NavBrowser browser) {
		return browser.mapGui;
	}

	public static IconLoader setTrackItem(IconLoader item) {
		NavBrowser.trackItem = item;
		return item;
	}

	public static LocationProvider getLocationProvider(NavBrowser browser) {
		return browser.locationProvider;
	}

	public static IconLoader setNmsItem(IconLoader item) {
		NavBrowser.nmsItem = item;
		return item;
	}

	public static Track getLastTrack(NavBrowser browser) {
		return browser.lastTrack;
	}

	public static IconLoader setSettingsItem(IconLoader item) {
		NavBrowser.settingsItem = item;
		return item;
	}

	public static MapState getCurrentMap(NavBrowser browser) {
		return browser.currentMap;
	}

	public static IconLoader setAboutItem(IconLoader item) {
		NavBrowser.aboutItem = item;
		return item;
	}

	public static Track getPendingTrack(NavBrowser browser) {
		return browser.pendingTrack;
	}

	public static IconLoader setExitItem(IconLoader item) {
		NavBrowser.exitItem = item;
		return item;
	}

	public static TabBar getWaypointMenu(NavBrowser browser) {
		return browser.waypointMenu;
	}

	public static Track getCurrentTrack(NavBrowser browser) {
		return browser.currentTrack;
	}

	public static TabBar getMapMenu(NavBrowser browser) {
		return browser.mapMenu;
	}

	/**
	 * Builds the four menu bars and hangs them on the mapGui screen bars. It needs both mapGui and
	 * the icon items, so it runs from initServices after both exist.
	 */
	private void initTabs() {
		TabBar maintb = new BrowserMenuHandler(this);
		this.mainTabs = maintb;

		maintb.setCaption(true, Palette.getDefault());

		maintb.addItemWithGap(positionItem, 0);
		maintb.addItemWithGap(mapItem, 0);
		maintb.addItemWithGap(gpsItem, 0);

		maintb.addItemWithGap(settingsItem, 0);
		// The exit entry is added only when the device lacks this feature flag.
		if (!DeviceInfo.getInstance().hasFeatureFlag(1024))
			maintb.addItemWithGap(exitItem, 0);

		mapGui.getScreen().getMainBar().add(maintb);

		trackMenu = new TrackMenuHandler(this);
		trackMenu.appendItem(trackItem);
		// The track menu is built, but no screen bar is given it here; getTrackPanel hands it out.
		mapGui.addTrackMenuItems(trackMenu);

		mapMenu = new BrowserMenuHandler(this);

		mapMenu.appendItem(searchItem);
		mapMenu.relayout();

		mapGui.getScreen().getMapBar().add(mapMenu);

		waypointMenu = new BrowserMenuHandler(this);

		waypointMenu.appendItem(targetItem);

		mapGui.getScreen().getWaypointBar().add(waypointMenu);

		// Applies the zoom from getDefaultZoom, which subclasses can override.
		mapGui.setZoom(getDefaultZoom());
	}

	/**
	 * Used by initTabs as the initial zoom.
	 */
	public int getDefaultZoom() {
		return -1;
	}

	/**
	 * Defines the orientation property, turns its stored index into an orientation request, and
	 * shows the splash. Any failure is stored in initError and not thrown.
	 */
	@Override
	protected void createApp() {
		try {
			// The restart callback means a new choice takes effect after a restart. An index
			// outside 0 to 2 leaves the requested orientation unchanged.
			PropertyManager.getInstance().defineProperty("disp.format", "0",
					new PropertySpec(256, 3, 2, "Displayausrichtung",
							new EnumValidator(new String[] { "Hoch", "Quer",
									"Sensor" }), "Displayausrichtung",
							PropertyManager.restartCallback));

			int v = PropertyManager.getInstance().getPropertyInt("disp.format");

			getRequestedOrientation();

			switch (v) {
			case 0:
				// portrait
				setRequestedOrientation(1);
				orientation = 1;
				break;
			case 1:
				// landscape
				setRequestedOrientation(0);
				orientation = 0;
				break;
			case 2:
				// follow the sensor
				setRequestedOrientation(4);
				orientation = 4;
				break;

			}

			// errId values 1 to 4 mark each step, so initError can be tied to the step that
			// failed.
			errId = 1;
			display = DisplayManager.getInstance(this);

			errId = 2;
			GuiMaster.setDisplay(display);

			errId = 3;
			// Set before the splash is shown. While it is true, startApp() neither reshows the splash nor
			// resumes.
			startupDone = true;
			// The splash gets this instance as its parent.
			splash = new SplashCanvas(this, null, "l_logo.png", this);

			errId = 4;
			display.setCurrent(splash);
			splash.init();
			splash.start();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Reads through the static instance and not through this. instance is set in initServices, so
	 * a call made earlier fails with a null.
	 */
	@Override
	public String readStorageFile(String path) throws IOException,
			MessageException {
		return instance.storageSetup.read(path);
	}

	/**
	 * Runs on the background executor after exit(). For example, exit(true) leads to
	 * destroyApp(false), which saves the session; exit(false) leads to destroyApp(true), which
	 * clears it. notifyDestroyed follows in both cases.
	 */
	@Override
	public void run() {
		destroyApp(!exiting);
		notifyDestroyed();
	}

	/**
	 * Writes the session keys. With prefs false it clears all four. With prefs true it stores the
	 * track paths, the GPS link and the map with its zoom and position. deep additionally ends the
	 * recording and stops GPS; closeMap uses deep, while pauseApp does not. Exceptions are
	 * swallowed.
	 */
	private void saveState(boolean prefs, boolean deep) {
		if (prefs)
			try {
				// A track with zero or one point stores "", so the next start does not reopen it.
				if (lastTrack != null && lastTrack.getCount() > 1)
					PropertyManager.getInstance().setProperty("last track",
							lastTrack.getPath());
				else
					PropertyManager.getInstance().setProperty("last track", "");
				if (currentTrack != null) {
					if (currentTrack.getCount() > 1)
						PropertyManager.getInstance().setProperty(
								"last rtrack", currentTrack.getPath());
					else
						PropertyManager.getInstance().setProperty(
								"last rtrack", "");
					// A deep save closes a file-backed recording and starts a fresh one through
					// startNewTrack.
					if (deep)
						startNewTrack();
				} else
					PropertyManager.getInstance().setProperty("last rtrack", "");

				// Fix state 3 counts as disconnected here, as in isGpsActive.
				if (locationProvider != null
						&& locationProvider.getFixState() != 3) {
					PropertyManager.getInstance().setProperty("gps connected",
							"true");
					if (deep)
						locationProvider.stop();
				} else
					PropertyManager.getInstance().setProperty("gps connected",
							"false");
				String lastMap = PropertyManager.getInstance().getProperty(
						"last map");
				// The map is stored only when "last map" already holds a non-empty name.
				if (currentMap != null && lastMap != null && lastMap.length() > 0) {
					// flag 0x10 marks 3D maps
					boolean is3d = currentMap.getCurrentMap() != null
							&& (0x10 & currentMap.getCurrentMap().flags) != 0;
					// A locked map clears the key. A 3D map, or a map with no position, leaves
					// both map keys as they were.
					if (currentMap.isLocked())
						PropertyManager.getInstance().setProperty("last map",
								"");
					else if (is3d || currentMap.getPosition() == null)
						;
					else {
						// The map's id gets the current zoom appended when it is positive.
						// Example: "alps" with status 12 becomes "alps_12", and
						// restoreLastSession splits that at the last '_' back into map "alps"
						// and lastZoom 12.
						String mapName = currentMap.getCurrentMap() != null ? currentMap
								.getCurrentMap().getId() : lastMap;
						lastZoom = currentMap.getLayerIndex();
						// A zoom of 0 or less leaves "last map" as it was, but the location is
						// still written.
						if (lastZoom > 0)
							PropertyManager.getInstance().setProperty(
									"last map", mapName + "_" + lastZoom);

						PropertyManager.getInstance().setProperty(
								"last location", currentMap.getPosition().format(1));

					}
				}
			} catch (Exception e) {
			}
		else
			try {
				PropertyManager.getInstance().setProperty("last map", "");
				PropertyManager.getInstance().setProperty("gps connected",
						"false");
				PropertyManager.getInstance().setProperty("last track", "");
				PropertyManager.getInstance().setProperty("last rtrack", "");
			} catch (Exception e) {
			}

	}

	/**
	 * Clears the map cache in every case. The save and the disposal run only while a map is open.
	 */
	private synchronized void closeMap(boolean pref) {
		MapCache.getInstance().clear();
		if (currentMap != null) {
			saveState(pref, true);
			if (panelMap != null) {
				panelMap.dispose();
				panelMap = null;
			}
			if (defaultMap != null) {
				defaultMap.dispose();
				defaultMap = null;
			}
			currentMap = null;
			mapGui = null;
		}
	}

	@Override
	public void exit(boolean exit) {
		exiting = exit;
		BackgroundExecutor.execute(this);
	}

	@Override
	public MIDlet getMidlet() {
		return this;
	}

	@Override
	public Vector getHistory() {
		if (history == null)
			history = new Vector();
		return history;
	}

	@Override
	public MapListener getMapHost() {
		return mapGui;
	}

	@Override
	public MapController getMapController() {
		return currentMap;
	}

	@Override
	public BrowserHost getBrowserHost() {
		return this;
	}

	@Override
	public ScreenPanel getMainPanel() {
		return mainTabs;
	}

	@Override
	public ScreenPanel createPropertyPanel() {
		PropertyViewerMe pp = new PropertyScreen(this);
		try {
			pp.loadGroups();
		} catch (Exception e) {
			Log.warn("0045 Failed to create PropertyViewerMe!", e);
		}
		return pp;
	}

	@Override
	public ScreenPanel getMapPanel() {
		return mapMenu;
	}

	@Override
	public ScreenPanel getTrackPanel() {
		return trackMenu;
	}

	@Override
	public ScreenPanel getWaypointPanel() {
		return waypointMenu;
	}

	@Override
	public LocationSource getLocationSource() {
		return locationProvider;
	}

	@Override
	public PoiProvider getPoiProvider() {
		return PoiManager.getInstance();
	}

	@Override
	public StatusLogger getStatusLogger() {
		// Gives null once mapGui has been released.
		return mapGui != null ? mapGui.statusLogger : null;
	}

	@Override
	public int getMenuActionCount() {
		return MenuActions.getCount();
	}

	@Override
	public MenuAction getMenuAction(int menuCode) {
		return MenuActions.getByCode(menuCode);
	}

	@Override
	public MenuAction getMenuActionAt(int index) {
		return MenuActions.getByIndex(index);
	}

	@Override
	public String getConfigValue(String key) {
		return getAppProperty(key);
	}

	/**
	 * Opens a map in the 2D view, or in preview in the panel view. It then attaches the opened and
	 * recorded tracks, notifies mapGui and stores the map id. It returns false when a preview
	 * check fails or the map has the 3D flag, and true otherwise.
	 */
	private synchronized boolean openMapImpl(MapEntry currentLoc, GeoPosition currentPos,
			boolean preview, boolean restore) {
		boolean ok = false;
		// For example, level 7 switches small scale on and level 8 switches it off.
		AppContext.setSmallScale(currentLoc.level <= 7);
		// A map with the 3D flag is refused, and "last map" is cleared so the next start does not
		// try it again.
		if ((currentLoc.flags & 0x10) != 0) {
			Dialogs.showInfo("Info - ", "3D Karten k\u00f6nne nicht direkt ge\u00f6ffnet werden.");
			PropertyManager.getInstance().setProperty("last map", "");
		} else {
			MapEntry locFront = null;

			// Preview acts only while the default view is current and a panel view exists.
			// Otherwise the requested map opens in the current view.
			if (preview) {
				if ((currentMap instanceof MapState)
						&& (this.panelMap != null)
						&& (currentMap == this.defaultMap)) {

					locFront = defaultMap.getCurrentMap();
					String mapName = locFront != null ? locFront.getName() : null;
					// A locked map, or a map whose name has none of the listed prefixes, is
					// refused for preview.
					if ((locFront == null)
							|| (defaultMap.isLocked())
							|| (!mapName
									.startsWith("Swiss")
									&& !mapName.startsWith("Österreich")
									&& !mapName.startsWith("Deutschland")
									&& !mapName.startsWith("OpenStreetMap") && !mapName
										.startsWith("OpenCycleMap"))) {

						Dialogs.showInfo(
								"Info - ",
								"Aktuelle Karte im 3D Modus nicht m\u00f6glich.\n"
										+ "Aktuelle 3D-Karten:\n"
										+ "- \u00d6sterreich/S\u00fcdtirol,\n"
										+ "- Deutschland,\n"
										+ "- OpenStreetMap,\n"
										+ "- OpenCycleMap.");

						return false;
					}
					// A tile size other than 256 is accepted only when the screen's longest side
					// is at least 512.
					if ((256 != locFront.getLayer().getInfo().tileSize)
							&& (GuiMaster.instance.getMaxSide() < 512)) {

						Dialogs.showInfo("Info - ",
								"Aktuelle Karte muß für den 3D Modus erneuert werden,\n"
										+ "bitte unter Karten 'Netz-Karten laden'");

						return false;
					}

					// Takes the first map that select returns for the position from the list of
					// network maps. That map replaces currentLoc, and the 2D map travels along as
					// locFront.
					MapEntry[] locs = RouteLayers.select(
							RouteLayers.getMaps(131), currentPos);
					if ((locs == null) || (locs.length == 0)) {
						Dialogs.showInfo("Info - ",
								"keine Netz 3D Karte vorhanden,\n"
										+ "bitte unter Karten 'Netz-Karten laden'");

						return false;
					}

					currentLoc = locs[0];

					// The panel view gets no fixes through mapGui; the listener is added again
					// when the view switches back.
					this.locationProvider.removeListener(this.mapGui);
					this.currentMap.setVisible(false);
					this.currentMap.deactivate();

					this.currentMap = this.panelMap;
					this.currentMap.activate();
				}
			} else if ((currentMap instanceof Map3DView)) {
				this.currentMap.setVisible(false);
				this.currentMap.deactivate();

				this.currentMap = this.defaultMap;
				this.locationProvider.addListener(this.mapGui);
				this.currentMap.activate();
			}

			// Tracks are attached only when openMap accepts the locations.
			if (currentMap.openMap(currentLoc, locFront, currentPos)) {
				// The opened track stays only if it has more than two points and both its first
				// and last points lie in the new map. A track from another region is dropped
				// through closeTrack.
				if (lastTrack != null) {
					if ((lastTrack.getPointCount() > 2)
							&& (currentMap.getCurrentMap().contains(
									lastTrack.getFirstPoint()))
							&& (currentMap.getCurrentMap().contains(
									lastTrack.getLastPoint()))) {
						// A track that needs a license is shown only with a valid PathCheck or
						// premium use; otherwise it stays in lastTrack without being drawn.
						if (lastTrack.needsLicense()) {
							if (new PathCheck(lastTrack.getSourcePath())
									.isValid()
									|| UsageTimer.isPremium(0))
								currentMap.setTrackSource(lastTrack);
						} else
							currentMap.setTrackSource(lastTrack);
					} else {
						closeTrack();
					}
				}
				// The recording is shown again, with currentTrack taking precedence over
				// pendingTrack.
				if (currentTrack != null) {
					currentMap.replaceTrack(currentTrack);
				} else {
					if (pendingTrack != null)
						currentMap.replaceTrack(pendingTrack);
				}
			}
			// mapGui is notified, and "last map" is written, even when openMap returned false.
			this.mapGui.onMapStateChanged(this.currentMap, false);
			if (restore) {
				this.mapGui.setHoldCounter();
			}

			// Stores the plain id; saveState adds the zoom suffix later.
			if ((currentLoc.flags & 0x10) == 0) {
				PropertyManager.getInstance().setProperty("last map",
						currentLoc.getId());
			}
			ok = true;
		}
		return ok;
	}

	@Override
	public boolean openMap(MapEntry loc, GeoPosition pos, boolean preview) {
		return openMapSafe(loc, pos, preview, false);
	}

	/**
	 * Wraps openMapImpl so that any exception is logged with the map title and turned into false.
	 * restore makes openMapImpl call setHoldCounter on mapGui.
	 */
	private boolean openMapSafe(MapEntry loc, GeoPosition pos, boolean preview,
			boolean restore) {

		boolean ok;

		try {
			ok = openMapImpl(loc, pos, preview, restore);
		} catch (Exception e) {
			Log.error("0002 Öffnen der Karte \"@\" fehlgeschlagen! "
					+ loc.title, e);
			ok = false;
		}

		return ok;
	}

	/**
	 * Closes the map and resets the screen state. From a Map3DView it returns to the default view
	 * and adds the mapGui listener back before refreshing.
	 */
	@Override
	public void closeMapView() {
		currentMap.close();
		mapGui.getScreen().setState(2, 1);
		if (currentMap instanceof Map3DView) {
			currentMap.deactivate();
			this.locationProvider.addListener(this.mapGui);
			this.currentMap = this.defaultMap;
			this.currentMap.activate();
		}

		currentMap.refresh();
		mapGui.update();

	}

	@Override
	public synchronized void updateScreen(boolean zoom) {
		GuiMaster.runOnUiThread(new SetScreenRunnable(this, zoom));
	}

	/**
	 * Reopens the last track and the last map from the properties. It reads the position of
	 * currentMap, so currentMap must already exist. A failure in the map part clears "last map"
	 * and sets reloadPending on MapManagementDialog.
	 */
	private void restoreLastSession() {
		try {
			String map = PropertyManager.getInstance().getProperty("last map");
			String position = PropertyManager.getInstance().getProperty("last location");
			String track = PropertyManager.getInstance().getProperty("last track");

			if ((track != null) && (track.length() > 0)) {
				try {

					// A path containing ".pk" is checked up to and including that part. For
					// example, "maps/t.pkg" is checked as "maps/t.pk". It is opened only with a
					// valid check or premium use; otherwise lastTrack becomes null.
					int ix = track.indexOf(".pk");
					if (ix > 0) {

						if (new PathCheck(
								track.substring(0, ix + 3), "")
								.isValid() || UsageTimer.isPremium(0)) {
							lastTrack = new Track(false, track, true);

						} else {
							lastTrack = null;
						}

					} else {

						// When a plain file is missing, lastTrack keeps its value and
						// MapGuiLayer.setTrackOpen(true) is called.
						if (FileCheck.exists(track))
							lastTrack = new Track(false, track, true);
						else
							MapGuiLayer.setTrackOpen(true);
					}
					// A restored track that is not a target disables the "set destination" entry.
					if ((lastTrack != null) && (waypointMenu != null)
							&& (!lastTrack.isTarget())) {
						targetItem.setEnabled(false);
						waypointMenu.relayout();
					}
				} catch (Exception e) {
					try {
						PropertyManager.getInstance().setProperty(
								"last track", "");
					} catch (Exception e2) {
					}
				}
			}

			if ((map != null) && (map.length() > 0)) {
				int p = map.lastIndexOf('_');
				if (p != -1) {
					try {
						// Only a number after the last '_' is a zoom; otherwise the name is kept
						// whole and the previous lastZoom stays.
						lastZoom = Integer.parseInt(map.substring(p + 1));
						map = map.substring(0, p);
					} catch (Exception ex) {
					}
				}

				MapEntry loc = RouteLayers.findMap(map);
				if (loc != null) {
					// lastLocation is first replaced by the current map position, if there is one.
					// It is used when the map contains it; otherwise the saved string is parsed.
					// For example, a position outside the reopened map falls back to the stored
					// location.
					if ((position != null) && (position.length() > 0)) {
						GeoPosition posNow = currentMap.getPosition();
						if (posNow != null)
							lastLocation = posNow;

						// The zoom is applied only to RouteLayers entries and only when it is
						// positive.
						if ((loc instanceof RouteLayers) && (lastZoom > 0)) {
							((RouteLayers) loc).setLevel(lastZoom);

						}

						GeoPosition pos = loc.contains(lastLocation) ? lastLocation : new GeoPosition(
								position);
						openMapImpl(loc, pos, false, false);

					} else {

						openMapImpl(loc, null, false, false);
					}
					// Event 1 is posted after the map has opened, so listeners see the track
					// together with its map.
					if (lastTrack != null)
						AppContext.notifyEvent(1, lastTrack);
				}
			}
		} catch (Exception e) {

			MapManagementDialog.reloadPending = true;
			try {
				PropertyManager.getInstance().setProperty("last map", "");
			} catch (Exception e1) {
			}
			e.printStackTrace();

			Log.error("load last map failed!", e);
		}
	}

	@Override
	public void connectGps() {
		// Connection runs as a delayed background task, not on the caller's thread.
		BackgroundExecutor.executeDelayed(new GpsConnectTask(this), 123);
	}

	@Override
	public boolean isGpsActive() {
		// Any fix state other than 3 counts as active; isGpsFixed accepts only state 1.
		return (locationProvider != null)
				&& (3 != locationProvider.getFixState());
	}

	@Override
	public boolean isGpsFixed() {
		return (locationProvider != null)
				&& (1 == locationProvider.getFixState());
	}

	@Override
	public void disconnectGps() {
		// Unlike a deep saveState, this writes "gps connected" as false, so the next start does
		// not reconnect.
		locationProvider.stop();
		try {
			MapGuiLayer.posIcon.clearFlag(2);
			MapGuiLayer.posIcon.clearFlag(64);
			PropertyManager.getInstance().setProperty("gps connected", "false");
		} catch (Exception e) {
		}
	}

	public void reconnectGps() {
		// Always adds mapGui as a listener when both objects exist. It connects only if the saved
		// flag is exactly "true" or the provider auto-connects.
		if ((currentMap != null) && (locationProvider != null)) {
			locationProvider.addListener(this.mapGui);
			String conn = PropertyManager.getInstance().getProperty(
					"gps connected");
			if (((conn != null) && (conn.equals("true")))
					|| (locationProvider.isAutoConnect())) {
				connectGps();
			}
		}
	}

	public void autoConnect() {
		// Connects only in provider mode 2, only while the fix state is 3, and only while mapGui
		// exists.
		if ((this.mapGui != null) && (this.locationProvider != null) && 2

		== LocationProvider.getMode()
				&& 3 == this.locationProvider.getFixState())
			BackgroundExecutor.executeDelayed(new GpsConnectTask(this), 123);
	}

	private void initApp() {
		errId = 301;
		// The flag is set only after every step, so an exception in a step makes the next call run
		// them all again.
		if (appInit)
			return;

		PropertyManager.getInstance().defineProperty("app", "",
				new PropertySpec(2048, 1, 28, "Anwendungs Verzeichnis", null,
						"Apemap-Verzeichnis", new NavbrDirectoryListener(this)));

		errId = 302;

		TrackGui.initialize();

		errId = 303;
		GpsReceiver.init();

		errId = 304;

		errId = 305;
		PhoneProfile.init();

		errId = 306;
		appInit = true;
		errId = 307;
	}

	/**
	 * Defines the persisted properties, reads the NMS setting, opens the log, and builds the
	 * location provider, the map views and the menus. It then sets up NMS if the SMS port allows
	 * it. It needs storageSetup from checkSetup and the icons from initOrResume.
	 */
	public void initServices() throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException, MessageException {
		errId = 100;
		PropertyManager.getInstance().defineProperty("last map", null,
				new PropertySpec(0, 1, 4, "Speichert die zuletzt geöffnete Karte."));
		errId = 101;

		PropertyManager.getInstance().defineProperty("last location", null,
				new PropertySpec(0, 1, 4, "Speichert die letzte Position"));
		PropertyManager.getInstance().defineProperty("last track", null,
				new PropertySpec(0, 1, 4));
		PropertyManager.getInstance().defineProperty("last rtrack", null,
				new PropertySpec(0, 1, 4));
		errId = 102;
		PropertyManager.getInstance().defineProperty("use NMS",
				DeviceInfo.getInstance().trueText, new PropertySpec(32, 2, 2, null, null,
						"NMS verwenden", PropertyManager.restartCallback));
		PropertyManager.getInstance().defineProperty(
				"use PIM",
				"true",
				new PropertySpec(32, 2, 2, null, null, "Eigene Kontakte verwenden",
						PropertyManager.restartCallback));
		PropertyManager
				.getInstance()
				.defineProperty(
						"sync PIM",
						"false",
						new PropertySpec(32, 2, 2, "Eigene Kontakte synchronisieren",
								null, this, "Eigene Kontakte synchronisieren"));
		errId = 103;
		PropertyManager.getInstance().defineProperty("Nmea Log", "",
				new PropertySpec(8, 2, 0,
						"", null, nmeaCallback));
		errId = 104;
		// Only the exact text "true" turns NMS on.
		useNms = "true".equals(PropertyManager.getInstance().getProperty(
				"use NMS"));
		boolean pimEnabled = "true".equals(PropertyManager.getInstance().getProperty(
				"use PIM"));

		usePim = false;

		// readStorageFile and getTrackGui rely on this static reference.
		instance = this;

		errId = 106;
		// The log lives in the storage base directory.
		Log.open(storageSetup.getBaseDir() + "navlog.txt");
		errId = 107;
		nmeaCallback.onValueChanged("Nmea Log");

		errId = 108;
		// Bluetooth support is loaded only when the platform reports an adapter.
		if (android.bluetooth.BluetoothAdapter.getDefaultAdapter() != null) AppContext.getInstance().load("Bluetooth");
		errId = 109;
		locationProvider = LocationProvider.getProvider();

		errId = 110;

		errId = 111;
		initApp();

		errId = 112;
		GuiMaster.getInstance().initMenu();

		errId = 113;
		// Order matters here: the default view is created, made current and reported to mapGui
		// before mapGui.init, and only then activated.
		mapGui = new MapGuiLayer();

		defaultMap = new MapLayer2D(mapGui);
		currentMap = defaultMap;
		mapGui.onMapStateChanged(currentMap, false);
		mapGui.init();
		currentMap.activate();

		errId = 114;
		initTabs();

		// The panel view exists only when MIDlet.hasOpenGl() is true. panelMap otherwise stays null.
		if (MIDlet.hasOpenGl())
			panelMap = new BrowserPanel(this, mapGui);

		errId = 116;
		// A null SMS-Port becomes "7500". "-1" switches NMS off and stores false. "0" stores false
		// and skips set-up. Any other value becomes the port for BrowserNmsManager when NMS is on.
		String p = getAppProperty("SMS-Port");
		if (p == null)

			p = "7500";
		else if (p.equals("-1")) {
			useNms = false;
			PropertyManager.getInstance().setProperty("use NMS", "false");
		}

		errId = 117;
		if (p.equals("0")) {
			errId = 118;
			PropertyManager.getInstance().setProperty("use NMS", "false");
			errId = 119;
		} else if (useNms) {
			errId = 120;

			try {
				AppContext.getInstance().load("nms");

				this.nmsManager = new BrowserNmsManager(this, p, this);

				errId = 121;
				new BrowserNmsDialog(this);

				errId = 122;
				NmsMessage.configure(pimEnabled);
			} catch (Exception ex) {
				// A failed set-up stores false, so the next start skips NMS.
				PropertyManager.getInstance().setProperty("use NMS", "false");

				Log.error("NMS Err", ex);
			}
		}

		errId = 123;
	}

	@Override
	public void onValueChanged(String key) {
		// Only switching "sync PIM" on starts the background task; other keys, and switching it
		// off, do nothing.
		if ((key.equals("sync PIM"))
				&& (PropertyManager.getInstance().getPropertyBoolean(key))) {

			BackgroundExecutor.execute(new PimSettingTask(this, key));
		}
	}

	@Override
	protected void startApp() {
		// On the first run, with the splash hidden, the splash is shown; in all other cases
		// initOrResume runs.
		if (!this.startupDone)
			if ((this.splash != null) && (!this.splash.isShown()) && (this.firstRun))
				this.splash.show();
			else
				initOrResume();
	}

	/**
	 * Returns true only if createApp() did not fail and checkBuffer accepts. The base checkBuffer and
	 * supportsTouch always return true.
	 */
	public boolean checkRequirements() {
		boolean noProblems = false;

		logBuffer = new StringBuffer();

		supported = checkBuffer(logBuffer);

		errId = 6;

		touchEnabled = supportsTouch();

		errId = 7;
		// An error from createApp is reported before support is checked, and the app does not
		// start.
		if (initError != null)
			Dialogs.showError("Fehler",
					"0003 ape@map NavBrowser konnte nicht erzeugt werden! " + errId
							+ " " + initError, GuiMaster.getInstance().getCurrent(),
					false, false);
		else {
			errId = 124;
			if (!supported)
				Dialogs.showError("Fehler",
						"0122 Dein Telefon unterstützt nicht alle erofderlichen Java APIs!\n"
								+ "JSR75,JSR82,JSR120(205)," + " tut uns leid.", GuiMaster
								.getInstance().getCurrent(), false, false);
			else {
				errId = 125;
				noProblems = true;
			}
		}

		return noProblems;
	}

	private void initOrResume() {
		// Picks up a new display when the shared DisplayManager has changed since createApp.
		if (DisplayManager.instance != display) {
			display = DisplayManager.getInstance(this);
			GuiMaster.setDisplay(display);
		}
		// The first run creates every icon item and enters the set-up chain through checkSetup.
		// Later runs bring back the current screen, or the map screen, and reconnect GPS.
		if (firstRun) {
			firstRun = false;
			searchItem = new IconLoader(
					IconLoader.loadIcon("lsearch.png"), "Ortsuche", null);
			searchResultItem = new IconLoader(
					IconLoader.loadIcon("search_res.png"), "Suchergebnis", null);
			gpsItem = new IconLoader(IconLoader.loadIcon("gps.png"), "Gps", null);
			mapItem = new IconLoader(
					IconLoader.loadIcon("l_map.png"), "Karten", null);
			positionItem = new IconLoader(
					IconLoader.loadIcon("e_gps.png"), "Position", null);
			trackItem = new IconLoader(
					IconLoader.loadIcon("file.png"), "Track Verwaltung", null);
			nmsItem = new IconLoader(
					IconLoader.loadIcon("a_nms.png"), "NMS Verwaltung", null);
			settingsItem = new IconLoader(IconLoader.loadIcon("e_prop.png"),
					"Einstellungen", null);
			// The only item built without an icon image.
			aboutItem = new IconLoader(null, "Über ape@map", null);
			// Its label is compared later in onItemSelected to choose between setting and clearing
			// the destination.
			targetItem = new IconLoader(IconLoader.loadIcon("zielpunkt_set.png"),
					"Zielpunkt setzen", new Integer(-1));
			exitItem = new IconLoader(IconLoader.loadIcon("exit.png"), "Exit",
					null);

			checkSetup(false, false);

			// When the vote counter says so, a confirm dialog asks for a rating and
			// MarketLinkListener handles the answer.
			if (UsageTimer.incrementVoteCount()) {
				Dialogs.showConfirm(
						"ape@map Bewertung",
						"Hallo, falls dir unsere App gefällt, würden wir uns über ein Voting sehr freuen!\n"
								+ "Du kannst damit unserem (kleinem) Team helfen!\n\n"
								+ "Willst Du jetzt eine Bewertung (online) abgeben?",
						new MarketLinkListener(this));
			}
		} else {
			if (GuiMaster.getInstance().getCurrent() != null)
				GuiMaster.getInstance().setCurrent(
						GuiMaster.getInstance().getCurrent());
			else if (this.mapGui != null) {
				GuiMaster.getInstance().setCurrent(this.mapGui.getMainScreen());
			}
			try {
				reconnectGps();
			} catch (Exception ex) {
				Log.error(" GPSStart_err:", ex);
			}
		}
	}

	/**
	 * Runs once the terms are accepted, past the gates passed before them: the app starts as after
	 * an update (startApp writes the install marker; the caller asks for the map list). The install
	 * is of this version, so the next start is not taken for an update.
	 */
	public void onTermsAccepted(boolean fullyLoad) {
		PropertyManager.getInstance().setProperty("version", "1.2.8");
		startApp(fullyLoad);
	}

	/**
	 * Shows a form with two options, and DownloadChoiceListener receives both paths and the
	 * choices.
	 */
	private void askCopyOptions(String oldPath, String newPath) {
		ChoiceGroup options = new ChoiceGroup("Kopieroptionen", 2);
		options.append("Ohne Karten kopieren", null);
		options.append("Altes Verzeichnis löschen", null);

		DownloadChoiceListener ep = new DownloadChoiceListener(this, options,
				oldPath, newPath);

		Dialogs.showForm("Apemap Verzeichnis ändern", new FormItem[] {
				new StringItem("Apemap Verzeichnis ", oldPath + " auf "
						+ newPath + " ändern."), options,
				new StringItem("Hinweis: ",
						"Das kopieren von Karten kann sehr lange dauern!") },

		null, ep, null, new Command[] { Dialogs.okCommand });

	}

	/**
	 * Passes the start-up gates in order: storage volume, external card, free space, terms, then
	 * the version check. Each gate that shows a dialog returns at once and leaves the flow to that
	 * dialog's listener. mmc is passed to hasExternal, and ignoreMMcSize skips the space check.
	 */
	public void checkSetup(boolean mmc, boolean ignoreMMcSize) {
		boolean startupTracked;
		try {
			startupTracked = false;

			// With no registered storage and no existing base directory, more than one volume
			// leads to a choice. With one volume or none, the default setup goes on.
			if (StorageRegistry.get() == null) {
				storageSetup = new StorageSetup();

				if (!StorageRegistry.exists(storageSetup.getBaseDir())) {
					StorageInfo[] volumes = StorageRegistry.listVolumes();

					if (volumes.length > 1) {
						String[] elements = new String[volumes.length];
						for (int i = 0; i < elements.length; ++i) {
							// Sizes of at least 1,000,000,000 bytes get a whole-GB prefix. For
							// example, 15,800,000,000 bytes is shown as "(15GB) " followed by the
							// path.
							if (volumes[i].size >= 1000000000L)
								elements[i] = ("("
										+ volumes[i].size / 1000000000L + "GB) " + volumes[i].path);
							else {
								elements[i] = volumes[i].path;
							}
						}

						Dialogs.showChoice("Karten Verzeichnis wählen",
								elements, new StorageChoiceListener(this,
										volumes), ResourceLoader
										.loadImage("directory.png"));

						return;
					}
				}
			} else {
				storageSetup = StorageRegistry.get();
			}
			if (!storageSetup.hasExternal(mmc)) {
				Alert alert = new Alert(
						"Speicherkarte",
						"Es wurde keine externe Speicherkarte gefunden. Bei 'OK' werden die Daten auf den internen(kleinen) Speicher geschrieben.", null,
						AlertType.INFO);
				alert.addCommand(new Command("Abbrechen", 7, 1));
				alert.addCommand(new Command("OK", 8, 2));
				alert.setCommandListener(new BrowserBackListener(this));
				alert.setTimeout(-2);

				GuiMaster.getInstance().setAlert(alert,
						GuiMaster.getInstance().getCurrent());

				return;
			}
			boolean lowSpace = false;
			try {
				// Below 32,000,000 free bytes a warning is shown. Errors while reading the free
				// space are ignored.
				if (!ignoreMMcSize
						&& StorageSpace.getFreeSpace(storageSetup.getBaseDir()) < 32000000L)
					lowSpace = true;
			} catch (Throwable th) {
			}
			if (lowSpace) {
				Alert alert = new Alert(
						"Sehr wenig Speicher auf Speicherkarte frei!",
						"Eventuell eine net. Karte oder nicht benötigte Daten löschen.",
						null, AlertType.INFO);
				alert.addCommand(new Command("Exit", 7, 1));
				alert.addCommand(new Command("Ignorieren", 8, 2));
				alert.setCommandListener(new BrowserCloseListener(this));
				alert.setTimeout(-2);

				GuiMaster.getInstance().setAlert(alert,
						GuiMaster.getInstance().getCurrent());

				return;
			}
			// A missing navbr.info in the base directory means the terms have not been accepted,
			// so the terms text from the resource is shown.
			if (!StorageRegistry
					.exists(storageSetup.getBaseDir() + "navbr.info")) {
				try {
					InputStream is = getClass().getResourceAsStream(
							"/res/raw/nutz.txt");
					if (is != null) {
						StringBuffer nutz = new StringBuffer();

						LineReader r = new LineReader(is);
						LogoCanvas tc = splash;
						Form f = new Form("Nutzungsbedingungen");
						int lineCount = 10;
						String s;
						while ((s = r.readLine()) != null) {
							nutz.append(s).append('\n');
							lineCount++;
						}

						if (nutz.length() > 0) {
							StringItem st = new StringItem(null, nutz.toString());
							st.setTextColor(-251658241);
							if (!splash.isLargeScreen())
								st.setFont(GuiMaster.fontSmallPlain);
							f.append(st);
						}
						f.addCommand(new Command("Ablehnen", 7, 1));
						f.addCommand(new Command("Zustimmen", 8, 2));
						f.setCommandListener(new ExitCommandListener(this, tc));

						GuiMaster.getInstance().setCurrent(f);

						return;
					}
					// Without the terms resource the context is marked inactive and nothing
					// starts.
					AppContext.getInstance().setActive(false);
					return;
				} catch (Exception ex) {
					Dialogs.showError(
							"Fehler",
							"Nutzungsbedingungen\n" + ex + "\nStackTrace:\n"
									+ Log.stackTraceOf(ex), GuiMaster
									.getInstance().getCurrent(), false, false);

					return;
				}
			} else {
				try {
					// Compares the first three characters. For example, a stored "1.2.5" starts
					// with "1.2" and counts as current. A stored "1.1.9", or none, is rewritten,
					// and "update" goes up by one.
					String vers = PropertyManager.getInstance().getProperty(
							"version");
					String nowvers = "1.2.8";

					nowvers = nowvers.substring(0, 3);
					if (vers != null && vers.startsWith(nowvers)) {
						;
					} else {
						PropertyManager.getInstance().setProperty("version",
								"1.2.8");

						int updates = PropertyManager.getInstance()
								.getPropertyInt("update");
						updates++;
						PropertyManager.getInstance().setProperty("update",
								String.valueOf(updates));
						startupTracked = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (startupTracked)
					UsageTimer.resetUsage();
				boolean installed = startupTracked;
				// After an update while online, the app starts without restoring the session and
				// then opens the map dialog with a reload.
				if ((installed) && (AppContext.isOnline())) {
					startApp(false);

					updateMapDialog(true, true);

					return;
				}
			}

			// A normal start restores the last session.
			startApp(true);

			return;
		} catch (Throwable th) {
			Dialogs.showAlert("Fehler", th.getMessage());
		}
	}

	/**
	 * Finishes start-up after checkSetup. It runs initServices, resets the profile and starts the
	 * usage timer. It restores the session if asked, builds the menu actions, starts plugins and
	 * NMS, resumes or starts a recording, and shows the map screen. Any failure shows errId and
	 * returns.
	 */
	public void startApp(boolean fullyLoad) {
		try {
			boolean mapsDone = true;

			initServices();

			errId = 127;

			ResourceSetup.init();

			errId = 130;
			PhoneProfile.getInstance().reset();

			String model = AppContext.getInstance().getValue("Model");

			// A model string containing a fixed substring selects a special phone profile.
			if ((model != null) && (model.indexOf("5690") != -1)) {
				PhoneProfile.getInstance().setProfile("samsung1");
			}

			UsageTimer.startUsageTimer();

			AppContext.setSmallScale(false);
			errId = 152;
			// With fullyLoad false the last map, the last track and the GPS link are not restored.
			if (fullyLoad) {
				restoreLastSession();
				reconnectGps();
			}

			errId = 153;

			gpsToggleCmd = new MenuActions(this, 3, "GPS ein/aus",
					"Trennt die GPS Verbindung wenn verbunden und umgekehrt");
			mapToggleCmd = new MenuActions(this, 4,
					"Karte ein/aus",
					"Schließt die Karte wenn geöffnet und umgekehrt");
			searchCmd = new MenuActions(this, 5, "Ortsuche", "Ortsuche");
			resetTrackCmd = new MenuActions(this, 7, "Spur zurücksetzen",
					"Spur zurücksetzen");
			waypointCmd = new MenuActions(this, 11, "Wegpunkt hinzufügen",
					"Wegpunkt hinzufügen");

			PluginManager.init(this);

			mapGui.activate();
			GuiMaster.getInstance().setCurrent(mapGui.getMainScreen());
			try {
				if (nmsManager != null)
					nmsManager.start();
			} catch (Exception ex) {
				// A failed NMS start stores false for later runs.
				PropertyManager.getInstance().setProperty("use NMS", "false");
			}

			// A recording file from a run that did not close it properly is resumed, but only if
			// it holds points.
			if (currentTrack == null) {
				String lastRTrack = PropertyManager.getInstance()
						.getProperty("last rtrack");
				if ((lastRTrack != null) && (lastRTrack.length() > 0)) {
					try {
						Track t = new Track(true, lastRTrack, false);

						if (t.getPointCount() > 0) {
							t.prepare();

							setRouteTrack(t, false);
							mapsDone = false;
						}
					} catch (Exception e) {
					}
				}
			}
			// Without a resumed recording, a fresh one is started.
			if (mapsDone)
				startNewTrack();
		} catch (Throwable e) {
			Dialogs.showError(
					"Fehler",
					"0004 ape@map Start fehlgeschlagen! " + e.getMessage()
							+ " (errId:" + errId + ")", GuiMaster.getInstance()
							.getCurrent(), false, false);
			Log.error("0004 ape@map Start fehlgeschlagen! errId:" + errId, e);
			e.printStackTrace();

			return;
		}
		// An NMS management dialog already on screen is left in front.
		if ((GuiMaster.getInstance().getCurrent() instanceof NmsManagementDialog))
			;
		else
			GuiMaster.getInstance().setCurrent(mapGui.getMainScreen());
	}

	@Override
	public int getCapabilities() {
		return 31;
	}

	@Override
	public TrackManager getTrackManager() {
		return trackManager;
	}

	public TrackRecorder getTrackRecorder() {
		return trackRecorder;
	}

	@Override
	public MapState getMapState() {
		return currentMap;
	}

	/**
	 * Each call builds a new property panel; getSettingsGroups does the same.
	 */
	@Override
	public ScreenPanel getPluginRegistry() {
		return createPropertyPanel();
	}

	@Override
	public ScreenPanel getSettingsGroups() {
		return createPropertyPanel();
	}

	@Override
	public TabBar getMainMenu() {
		return mainTabs;
	}

	@Override
	public TabBar getWaypointMenu() {
		return waypointMenu;
	}

	@Override
	public GuiMaster getScreens() {
		return GuiMaster.getInstance();
	}

	/**
	 * For example, base directory B and name "tracks" give B + "tracks/".
	 */
	@Override
	public String getStoragePath(String name) {
		return storageSetup.getBaseDir() + name + "/";
	}

	@Override
	public LocationProvider getLocationProvider() {
		return locationProvider;
	}

	@Override
	public Notifier getNotifier() {
		return notifier;
	}

	@Override
	public TrackStore getStore() {
		return trackStore;
	}

	@Override
	public synchronized void closeTrack() {
		// Clearing a non-target track enables the "set destination" entry again.
		if ((lastTrack != null) && (!lastTrack.isTarget()) && (waypointMenu != null)) {
			targetItem.setEnabled(true);
			waypointMenu.relayout();
		}
		lastTrack = null;
		// Event 2 is posted with null, since lastTrack has just been cleared.
		AppContext.notifyEvent(2, lastTrack);

		if (this.panelMap != null) {
			this.panelMap.setTrackSource((Track) null);
		}
		if (this.defaultMap != null) {
			this.defaultMap.setTrackSource((Track) null);
			this.defaultMap.setDestination(null, false);
		}
		// Resets the target label that onItemSelected checks.
		setTargetIcon(true);
	}

	@Override
	public void openTrackGui() {
		try {
			getTrackGui().open();
		} catch (Exception e) {
			Log.error("openTrackGuiApp", e);
		}
	}

	@Override
	public void showTrackGui() {
		try {
			getTrackGui().showList();
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("openTrackGuiApp", e);
		}
	}

	@Override
	public void reopenTrackGui() {
		try {
			getTrackGui().reopen();
		} catch (Exception e) {
			Log.error("reopenTrackGuiApp", e);
		}
	}

	/**
	 * Makes t the shown track, or clears the shown track for null. It picks the destination
	 * waypoint, opens an attached document if there is one, and disables the target entry for
	 * tracks that are not targets.
	 */
	@Override
	public void openTrack(Track t) {
		lastTrack = t;
		if (t == null)
			currentMap.setTrackSource((Track) null);
		else {
			// Destination style order: the pending waypoint, then the first point, then the first
			// route point, else null.
			Waypoint style = t.pendingWaypoint != null ? t.pendingWaypoint : t
					.getPointCount() > 0 ? t.getPoint(0) : t
					.getRoutePointCount() > 0 ? t.getRoutePointAt(0) : null;

			// The pending waypoint is used once and then cleared.
			t.pendingWaypoint = null;

			boolean okToSet = true;
			String name = t.getDocumentName();
			// A track backed by a document is checked for a license. It is either set as the track
			// source or attached to the view, and then the document is opened at the track
			// position. okToSet becomes false so the source is not set a second time.
			if (name != null) {
				try {
					okToSet = new PathCheck(t.getSourcePath()).isValid()
							|| UsageTimer.isPremium(0);
					if (okToSet) {
						currentMap.setTrackSource(lastTrack);
					} else {
						lastTrack.attachView(currentMap.getView());
					}
					okToSet = false;
					DocumentOpener.open(name, 0, TrackUtil
							.getX(t.position), TrackUtil.getY(t.position));
				} catch (Exception e) {
					Log.error("0149 Track Dokument \u00f6ffnen fehlgeschlagen!", e);
				}
			}

			if (okToSet)
				currentMap.setTrackSource(lastTrack);
			currentMap.setDestination(style, true);
			if (!t.isTarget()) {
				targetItem.setEnabled(false);
				waypointMenu.relayout();
			}
			AppContext.notifyEvent(1, t);
		}
	}

	@Override
	public Track getTrack() {
		return lastTrack;
	}

	@Override
	public Track getRouteTrack() {
		return currentTrack;
	}

	@Override
	public void resumeRouteRecording() {
		// Without a recording or observer, the recording GUI opens; otherwise the saved observer
		// is registered again.
		if ((currentTrack == null) || (trackListener == null))
			getTrackGui().openRecording();
		else
			locationProvider.addListener(trackListener);
	}

	/**
	 * Makes routeTrack the recording and registers its observer. restore first merges the pending
	 * track through Track.replaceContent. Switching away from a recording to a file-backed track
	 * stops the old recording first. A null routeTrack only clears the map track.
	 */
	public void setRouteTrack(Track routeTrack, boolean restore) {
		if ((restore) && (pendingTrack != null)) {
			Track.replaceContent(pendingTrack, routeTrack);
		}
		pendingTrack = null;
		if (currentTrack != routeTrack) {
			if ((currentTrack != null) && (routeTrack != null)
					&& (routeTrack.getPath() != null)) {
				stopRecording(false);
			}

			currentTrack = routeTrack;
		}

		if (routeTrack != null) {
			currentTrack.setRecording(true);
			trackListener = routeTrack.getObserver();
			locationProvider.addListener(trackListener);
		}

		currentMap.replaceTrack(routeTrack);
		AppContext.notifyEvent(3, routeTrack);

		// Recording mode on mapGui is turned off for file-backed tracks and on otherwise.
		if ((routeTrack != null) && (routeTrack.getPath() != null))
			mapGui.setTrackRecording(false);
		else
			mapGui.setTrackRecording(true);
	}

	/**
	 * A recording into a file has started: its file is kept as "last rtrack" at once, so the
	 * recording goes on after a start that followed no orderly exit.
	 */
	public void updateTrackState() {
		if ((currentTrack != null) && (currentTrack.getPath() != null))
			PropertyManager.getInstance().setProperty("last rtrack",
					currentTrack.getPath());
	}

	@Override
	public void pauseRouteRecording() {
		// Unregisters the observer but keeps it in trackListener, so resumeRouteRecording can add
		// it back. File-backed tracks are saved.
		if ((currentTrack != null) && (trackListener != null)) {
			locationProvider.removeListener(trackListener);

			if (currentTrack.getPath() != null)
				currentTrack.save();
		}
	}

	@Override
	public void startNewTrack() {
		// Switches recording mode on and posts event 4 before ending the current recording.
		mapGui.setTrackRecording(true);

		AppContext.notifyEvent(4, null);

		stopRecording(true);
	}

	/**
	 * Unregisters the observer and closes a file-backed recording. With restore true, a new
	 * recording is created and bound through setRouteTrack, which registers its observer.
	 */
	private void stopRecording(boolean restore) {
		if (trackListener != null) {
			locationProvider.removeListener(trackListener);
			trackListener = null;
		}

		if ((currentTrack != null) && (currentTrack.getPath() != null)) {
			currentTrack.close();
		}

		if (restore) {
			Track t = Track.createRecording();
			setRouteTrack(t, false);

			// The fresh track ends up only as pendingTrack, with currentTrack null and its
			// observer still registered through trackListener.
			pendingTrack = t;
		} else {
			pendingTrack = null;
		}

		currentTrack = null;
	}

	/**
	 * Switches the target entry between setting and clearing, by icon and by label.
	 */
	private void setTargetIcon(boolean set) {
		if (set) {
			targetItem.setIcon(IconLoader
					.loadIcon("zielpunkt_set.png"));
			targetItem.setLabel("Zielpunkt setzen");
		} else {
			targetItem
					.setIcon(IconLoader.loadIcon("zielpunkt_remove.png"));
			targetItem.setLabel("Zielpunkt löschen");
		}

		waypointMenu.relayout();
	}

	@Override
	public void showTrack() {
		// Target tracks are never drawn this way.
		if ((lastTrack != null) && (!lastTrack.isTarget()))
			currentMap.setTrack(lastTrack);
	}

	public TrackGui getTrackGui() {
		// Built on first use from trackStore and the static instance.
		if (trackGui == null) {
			trackGui = new TrackOpenHandler(this,
					this.trackStore, instance);
		}
		return trackGui;
	}

	private void updateMapDialog(boolean withReload, boolean showImmediate) {
		// An existing dialog reopens only for showImmediate without reload; any other combination
		// does nothing. Without a dialog, a background MapManagementTask is started.
		if (mapDialog != null) {
			if ((!withReload) && (showImmediate)) {
				mapDialog.setPosition(this.currentMap == null ? null
						: this.currentMap.getPosition());
				mapDialog.reload();
				mapDialog.openDialog();
			}
		} else {

			BackgroundExecutor.execute(new MapManagementTask(
					this, withReload, showImmediate));
		}
	}

	public void onItemSelected(Object action) {
		if (action == mapItem) {
			updateMapDialog(false, true);
		} else if (action == positionItem) {

			// With a locked map a message is shown. Otherwise mapGui is disabled when the map has
			// a fix and enabled when it has none, and GPS connects if it is inactive.
			if (currentMap != null) {
				if (currentMap.isLocked())
					Dialogs.showMessage("Position",
							"Keine Karte für Position offen.");
				else {
					if (currentMap.hasFix())
						mapGui.setEnabled(false);
					else {
						mapGui.setEnabled(true);
					}
					if (!isGpsActive())
						connectGps();
				}
			}
		} else if (action == gpsItem) {
			// Reuses an existing GPS dialog or builds one.
			GpsManagementDialog gpsDialog = GpsManagementDialog.getInstance();

			(gpsDialog == null ? new AppGpsManagementDialog(this, instance)
					: gpsDialog).show();
		} else if (action == trackItem) {
			BackgroundExecutor.execute(new TrackDialogTask(this));
		} else if (action == searchResultItem) {
			// The search result list is shown only while one is active.
			List list = LocationSearchDialog.getActiveList();
			if (list != null)
				GuiMaster.getInstance().setCurrent(list);
		} else if (action == searchItem) {
			BackgroundExecutor.execute(new PlaceSearchTask(this));
		} else if (action == nmsItem) {
			NmsManagementDialog nmsDlg = NmsManagementDialog
					.getInstance();
			nmsDlg.setPosition((GeoPosition) null);
			nmsDlg.show();
		} else if (action == settingsItem) {
			BackgroundExecutor.execute(new SettingsTask(this));
		} else if (action == targetItem) {
			// The label tells the two actions apart: "set" places a destination at the map
			// position, anything else clears the track.
			if (currentMap != null)
				if (targetItem.getLabel() == "Zielpunkt setzen")
					setDestination((GeoPosition) null);
				else
					closeTrack();
		} else if (action == aboutItem) {
			new AboutDialog(this, "0011 Open AboutDialog failed!")
					.open();
		} else if (action == exitItem)
			exit(true);
	}

	@Override
	public void setDestination(GeoPosition dst) {
		// Acts only with an unlocked map and no opened track. It builds a one-waypoint track at
		// dst, or at the map position when dst is null, opens it and switches the entry to
		// "remove".
		try {
			if ((!currentMap.isLocked()) && (lastTrack == null)) {
				Track t = new Track(false,
						null);

				t.addWaypoint(dst == null ? getMapController().getPosition() : dst, "Zielpunkt", false);

				Waypoint wp = t.getRoutePointAt(0);

				openTrack(t);
				currentMap.setDestination(wp, true);
				setTargetIcon(false);
			}
		} catch (Exception e) {
			Log.error("currentLocationAsDestination", e);
		}
	}

	/**
	 * Subclasses can refuse start-up here; this version always accepts.
	 */
	protected boolean checkBuffer(StringBuffer buf) {
		return true;
	}

	protected boolean supportsTouch() {
		return true;
	}

	@Override
	protected void destroyApp(boolean deleteData) {
		// With an open map the listener is removed, pending fetches are cancelled, and position
		// and zoom are kept in the statics before closeMap. closeMap saves the session only when
		// deleteData is false.
		if (currentMap != null) {
			if (locationProvider != null) {
				locationProvider.removeListener(mapGui);
			}
			HttpFetcher.cancelled = true;

			lastLocation = currentMap.getPosition();
			lastZoom = currentMap.getLayerIndex();
			closeMap(!deleteData);
		} else if (currentTrack != null)
			try {
				startNewTrack();
			} catch (Exception e) {
			}
		UsageTimer.stopUsageTimer();
		if ((locationProvider != null) && (locationProvider.getFixState() != 3)) {
			locationProvider.stop();
		}

		// closeMap has already released these when a map was open; this covers the case without
		// one.
		if (panelMap != null) {
			panelMap.dispose();
			panelMap = null;
		}
		if (defaultMap != null) {
			defaultMap.dispose();
			defaultMap = null;
		}
		currentMap = null;
		mapGui = null;
		if (nmsManager != null) {
			NmsManager.shutdown();
			try {
				// The NMS registration is removed only when NMS is switched off in the settings.
				if ("false"
						.equals(PropertyManager.getInstance()
								.getProperty("use NMS"))) {
					NmsManager.unregister();
				}
			} catch (Exception e) {
				Log.error("NMS unregister failed", e);
			}
		}
		currentTrack = null;
		PluginManager.shutdown();
		Log.flush();
		// Exit itself runs on the UI thread.
		exitApp(true);
	}

	@Override
	protected synchronized void pauseApp() {
		if (defaultMap != null) {
			// A light save: the session keys are written, but the recording and GPS keep running.
			saveState(true, false);
		}
		// The mapGui listener is dropped only when the default view has no area corners.
		if ((defaultMap != null) && (locationProvider != null)
				&& (defaultMap.getAreaCorners() == null))
			locationProvider.removeListener(mapGui);
	}

	@Override
	public Object onMenuAction(MenuAction action) {
		// Toggles GPS, toggles the map (reopening the last session when the map is locked), runs
		// place search, resets the track or adds a waypoint. It always returns null.
		if (action == gpsToggleCmd) {
			if (locationProvider.getFixState() != 3)
				locationProvider.stop();
			else
				locationProvider.connect(2);
		} else if (action == mapToggleCmd) {
			if (currentMap.isLocked())
				restoreLastSession();
			else
				closeMapView();
		} else if (action == searchCmd)
			onItemSelected(searchItem);
		else if (action == resetTrackCmd) {
			// The reset runs only while currentTrack is null, which is the state startNewTrack
			// leaves behind.
			if (currentTrack == null)
				startNewTrack();
		} else if (action == waypointCmd)
			TrackGui.addWaypoint();
		return null;
	}

	public static void exitApp(boolean mainThread) {
		// Runs ExitRunnable on the UI thread, or directly in the caller's thread.
		Runnable rt = new ExitRunnable();
		if (mainThread)
			GuiMaster.runOnUiThread(rt);
		else
			rt.run();
	}

	@Override
	public String getAppName() {
		return null;
	}

	@Override
	public String getAppVersion() {
		return null;
	}

	@Override
	public int getAppCode() {
		return 0;
	}

}
