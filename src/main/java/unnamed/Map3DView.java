/*
 * Drives a native 3D map. openMap selects the layer and overlay routes and queues an InitWaitTask;
 * startInit queues a ViewCreateTask that loads the library and calls createView. Once isViewReady
 * holds (initialized flag, non-null glMap and glMap's own flag), touch, zoom, track and location
 * calls go to the native map. onHide pauses rendering and schedules a ViewDestroyTask whose
 * resetState tears everything down after ten minutes unless onShow cancels it first. While compass
 * mode is on, orientation sensor events rotate the map.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.midlet.MIDlet;

import fendelor.gui.LayerCanvas;
import fendelor.map.GLMap;
import fendelor.map.IrrlichtEvent;

public class Map3DView extends LayerListener implements SensorEventListener,
		MapState, TouchListener, OrientationListener {
	private static int counter = 0;

	private LayerCanvas canvas;
	/**
	 * Receives onViewReady from InitWaitTask and altitude changes through showAltitude.
	 */
	MapListener controller;
	protected Layer mapProvider;
	/**
	 * Created for the first layer openMap receives and moved to later layers with setMap. It
	 * supplies elevations and tile files and is null until a map is opened.
	 */
	private TileLoader tileNotifier;
	protected MapEntry currentLayer;
	protected MapEntry overlayMap;
	protected GLMap glMap;
	/**
	 * Null until openMap receives a RouteLayers overlay. resetState shuts it down but keeps the
	 * reference.
	 */
	TextureLoader overlayLoader;
	protected int screenX, screenY;
	protected int width, height;
	/**
	 * position is the last known position; startPosition is the first one located or the start of
	 * the current track.
	 */
	protected GeoPosition position, startPosition;
	protected Track track;
	public boolean initialized;
	/**
	 * Created by ViewCreateTask and cancelled and nulled by resetState. While it is null, onHide
	 * schedules no destroy timeout.
	 */
	Timer timer;
	boolean viewCreated;
	private int[] coords = new int[2];
	private SensorManager sensorManager;
	private IrrlichtEvent event = new IrrlichtEvent();
	/**
	 * Holds only 0 or 1, as set through setViewMode with direction 1.
	 */
	private int displayMode = 0;
	/**
	 * Set by selectLayer. Value 0 selects native overlay mode 1, and any other value selects mode
	 * 2.
	 */
	private int overlayMode = 0;
	private boolean compassMode = false, showCalibrationHint = true;
	private int[] tileBuffer = new int[2];
	private TimerTask timeoutTask;
	/**
	 * Set by openMap and cleared by InitWaitTask after a successful wait. While it is set,
	 * getPosition ignores the native location.
	 */
	boolean layerChanging = false;
	/**
	 * Last altitude forwarded to the controller, used to drop repeated values.
	 */
	int altitude;
	public float gyroX = 0, gyroY = 0, gyroZ = 0;
	public boolean active;
	public int zoomLevel = 0;

	public Map3DView(MapListener controller) {
		this.controller = controller;
		canvas = GuiMaster.getInstance().canvas;
	}
	
	public void startInit() {
		BackgroundExecutor.submit(new ViewCreateTask(this), 123);
	}

	@Override
	public Object getView() {
		return glMap;
	}

	@Override
	public void onShow() {
		// A ready view is resumed. An uninitialized one is built in the background; one that is
		// initialized but not yet ready is left alone.
		if (isViewReady()) {
			resumeView();
		} else if (!this.initialized) {
			startInit();
		}
		// Cancelling here lets a view shown again within the timeout keep its native map.
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}
	
	@Override
	public void onHide() {
		pauseView();
		// A fresh task is needed on every hide because a TimerTask can be scheduled only once. 10
		// * 60 * 1000 ms is ten minutes.
		timeoutTask = new ViewDestroyTask(this);
		if (timer != null){
			timer.schedule(timeoutTask, 10 * 60 * 1000); //cancelled if view resumed
		}
	}
	
	/**
	 * A ready view is only resumed. Otherwise the GLMap is built once, and the orientation and
	 * sensor services are looked up on first creation and again after a reset.
	 */
	public void createView(int width, int height) {
		this.width = width;
		this.height = height;
		if (isViewReady()) {
			glMap.resumeRendering();
		} else if (!this.initialized) {
			// The view serves as owner, state source and presentation of the native callbacks.
			this.glMap = new NativeMapCallbacks(this, this, this);
			// sensorManager is null on first creation and after resetState, so the orientation
			// listener is registered again in both cases.
			if (sensorManager == null) {
				if (OrientationHelper.isSupported(MIDlet.getApp())) {
					OrientationHelper.register(this, MIDlet.getApp());
				}
				sensorManager = (SensorManager) MIDlet.getApp().getSystemService(Context.SENSOR_SERVICE);
			}
			this.initialized = true;
		}
	}

	@Override
	public void setEnabled(boolean enableGps) {
		this.active = enableGps;
		// Enabling GPS locates the stored position again; disabling only clears flag 2 on the
		// position icon.
		if (enableGps) {
			locate(position);
		} else {
			MapGuiLayer.posIcon.clearFlag(2);
		}
	}

	@Override
	public boolean hasFix() {
		return this.active;
	}
	
	@Override
	public boolean isFixOnMap(){
		return true;
	}

	@Override
	public boolean isSelectingArea() {
		return false;
	}

	@Override
	public void setSelectingArea(boolean state) {
	}

	@Override
	public MapEntry[] getMaps() {
		// Either entry is null until openMap has set it.
		return new MapEntry[] { mapProvider, overlayMap };
	}

	@Override
	public GeoPosition[] getAreaCorners() {
		return null;
	}

	@Override
	public int getElevation(GeoPosition pos) {
		try {
			// Returns 0 when no map has been opened or the lookup throws.
			if (tileNotifier != null) {
				return tileNotifier.valueAt(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public GeoPosition getPosition() {
		// Invalid native readings are ignored, so the previous position is returned instead.
		if (mapProvider != null && glMap != null && !layerChanging) {
			GeoPosition pos = new GeoPosition(
					glMap.nativeGetLocationLat(),
					glMap.nativeGetLocationLon(), 0f);
			if (pos != null && pos.isValid()) {
				this.position = pos;
			}
		}
		return this.position;
	}

	@Override
	public int[] locate(GeoPosition pos) {
		try {
			if (mapProvider != null) {
				// A missing or invalid position falls back to getPosition and recurses once with a
				// valid one. If none is valid, the result is null.
				if (pos == null || !pos.isValid()) {
					pos = getPosition();
					if (pos != null && pos.isValid())
						return locate(pos);
				} else {
					if (startPosition == null) {
						startPosition = pos;
					}
					this.position = pos;
					// The projection runs even before the view is ready, so the screen coordinates
					// stay current. InitWaitTask locates again once the native map exists.
					int[] coordinates = mapProvider.project(pos);
					if (isViewReady()) {
						glMap.nativeSetLocationLatLon(pos.getLatitude(),
								pos.getLongitude());
					}
					this.screenX = coordinates[0];
					this.screenY = coordinates[1];
					return coordinates;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setDestination(Waypoint waypoint, boolean selected) {
	}

	@Override
	public void navigateTo(Waypoint waypoint) {
		locate(waypoint);
	}

	public void onCameraHeightChanged(int height) {
		
	}
	
	public void showAltitude(int altitude) {
		controller.setAltitude(altitude);
	}

	@Override
	public int getZoomLevel() {
		// Returns the native camera height when ready, or 1 before that.
		return this.hasMap() ? glMap.nativeGetCameraHeight() : 1;
	}

	@Override
	public void setViewMode(int direction, int zoom) {
		// With direction 1, zoom 0 or 1 sets the display mode and zoom 2 turns on compass mode.
		// When feature 0 is not allowed, zoom 2 shows the demo notice and returns before the
		// native call. Example: setViewMode(1, 2) with the feature allowed registers the sensors,
		// shows the calibration hint on the first time only, and sends nativeSetMode(1, 2).
		if (glMap != null) {
			if (direction == 1) {
				if (zoom == 0 || zoom == 1) {
					displayMode = zoom;
				}
				if (this.isFeatureAllowed(0)) {
					compassMode = zoom == 2;
					setSensorsEnabled(compassMode);
					if (compassMode && showCalibrationHint) {
						Dialogs.showMessage("3D Gipfelsucher",
								"Bitte kalibrieren Sie den Kompass mit einigen 8er-Bewegungen und halten dann das Handy senkrecht!");
						showCalibrationHint = false;
					}
					
				} else if (zoom == 2){
					Dialogs.showMessage("3D-DEMO:",
							"Der Gipfelsucher ist in der Demo deaktiviert. Zum Freischalten können Sie eine Lizenz für die 3D Map im Shop erwerben.");
					return;
				}
			}
			glMap.nativeSetMode(direction, zoom);
		}
	}

	@Override
	public int getViewMode(int state) {
		// Only state 1 has a stored mode; every other state yields -1.
		return state == 1 ? displayMode : -1;
	}

	@Override
	public Track getTrack() {
		return track;
	}

	@Override
	public boolean isRouting() {
		return false;
	}

	@Override
	public boolean hasMap() {
		return isViewReady();
	}

	@Override
	public boolean openMap(MapEntry location, MapEntry overlay,
			GeoPosition position) {
		this.currentLayer = location;
		Layer layer = currentLayer.getLayer();
		layerChanging = true;
		// A position outside the new layer is ignored, so the previous position is kept.
		if (position != null && layer.contains(position)) {
			this.position = position;
		}
		// The tile notifier is touched only when the layer really changes. Reopening the same
		// layer keeps its loads.
		if (mapProvider != layer) {
			mapProvider = layer;
			if (this.tileNotifier == null) {
				this.tileNotifier = new TileNotifier(this, layer);
			} else {
				this.tileNotifier.setMap(layer);
			}
		}
		// Only a different RouteLayers instance replaces the overlay. Any other overlay type, or
		// the same instance, leaves overlayMap as it was.
		if (overlay != null && overlay instanceof RouteLayers
				&& this.overlayMap != overlay) {
			this.overlayMap = overlay;
			RouteLayers routes = (RouteLayers) overlayMap;
			// The first overlay map only creates the loader. Later ones cancel pending loads
			// and hand the new routes to the native map.
			if (overlayLoader == null) {
				overlayLoader = new TextureLoader(routes);
			} else {
				overlayLoader.cancel();
				tileNotifier.cancel();
				overlayLoader.init(routes);
				// overlayMode 0 maps to native mode 1, anything else to 2. Without a native map
				// (after a reset) the new one takes the routes when its surface is created.
				int nativeMode = this.overlayMode == 0 ? 1 : 2;
				if (glMap != null)
					glMap.setMap(routes, nativeMode);
			}
		}
		// waits for the native view to be initialized
		BackgroundExecutor.submit(new InitWaitTask(this));
		// An InitWaitTask is queued on every call, even when nothing changed.
		return true;
	}

	@Override
	public Layer getLayer() {
		return mapProvider;
	}

	@Override
	public MapEntry getCurrentMap() {
		return currentLayer;
	}

	@Override
	public void resetState() {
		// Input and loaders stop first, and cancelling the timer drops any pending destroy
		// timeout.
		setSensorsEnabled(false);
		if (tileNotifier != null)
			tileNotifier.cancelLoading(true);
		if (overlayLoader != null)
			overlayLoader.shutdown(true);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (glMap != null) {
			if (OrientationHelper.isSupported(MIDlet.getApp())) {
				OrientationHelper.unregister();
			}
			// createView looks the services up and registers again.
			sensorManager = null;
			// Blocks the caller, polling every 100 ms until the native side reports destroyed, so
			// the old map is gone before glMap is released.
			this.glMap.stopRendering();
			do {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!this.glMap.destroyed);
		}
		// After this, isViewReady is false and the next createView builds a new native map.
		initialized = false;
		glMap = null;
	}

	public void setSensorsEnabled(boolean on) {
		if (on) {
			if (sensorManager != null) {
				// Registers for the orientation sensor at game rate. Calls made before createView
				// or after resetState have no effect.
				sensorManager.registerListener(this,
						sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_GAME);
			}
		} else {
			if (sensorManager != null) {
				sensorManager.unregisterListener(this);
			}
		}
	}

	@Override
	public void zoomOut() {
		if (hasMap()) {
			// Each call changes the scale by one step and reports the new camera height.
			this.glMap.nativeScale(-1);
			onCameraHeightChanged(glMap.nativeGetCameraHeight());
		}
	}

	@Override
	public void zoomIn() {
		if (hasMap()) {
			this.glMap.nativeScale(1);
			onCameraHeightChanged(glMap.nativeGetCameraHeight());
		}
	}

	@Override
	public int getLayerIndex() {
		return 1;
	}

	@Override
	public void clearMap(boolean enabled) {
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void shutdown() {
		// Runs resetState only when a native map exists.
		if (glMap != null) {
			resetState();
		}
	}

	@Override
	public void selectLayer(int mode) {
		// Repeating the current mode does nothing. Needs the overlay map and loader set by
		// openMap. The position is read before the map switch, then the track or position is
		// sent again.
		if (overlayMode == mode)
			return;
		Track track = getTrack();
		GeoPosition pos = getPosition();
		RouteLayers layers = (RouteLayers) overlayMap;
		// Example: going from overlayMode 0 to 3 sends native mode 2. Going from 1 to 2 also sends
		// 2 and still reloads, because the stored modes differ.
		int nativeMode = mode == 0 ? 1 : 2;
		overlayLoader.cancel();
		tileNotifier.cancel();
		glMap.setMap(layers, nativeMode);
		if (track != null) {
			setTrackSource(track);
		} else {
			locate(pos);
		}
		// The mode is stored only after the switch, so an exception in the steps above keeps the
		// old one.
		this.overlayMode = mode;
	}

	@Override
	public void setLocked(boolean locked) {
		// ignore
	}

	@Override
	public void setTrack(Track track) {
	}

	@Override
	public void setTrackSource(Track track) {
		// Before the view is ready, the track is only stored and the position moves to its first
		// point; InitWaitTask sends the track later. Once ready, an existing position is kept.
		if (track != null) {
			track.setLayer(mapProvider);
			if (!isViewReady()) {
				this.track = track;
				try {
					this.position = track.getPoint(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (this.position == null)
						this.position = track.getPoint(0);
					this.track = track;
					sendTrack(track);
					locate(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.startPosition = position;
		} else {
			// A null track closes the native track only when the view is ready, but always clears
			// the stored one.
			if (isViewReady())
				this.glMap.nativeCloseTrack();
			this.track = null;
		}
	}
	
	public boolean isViewReady() {
		return initialized && glMap != null && glMap.initialized;
	}

	@Override
	public void replaceTrack(Track track) {
	}

	/**
	 * Flattens points into latitude/longitude pairs. Example: 3 track points give coords [lat0,
	 * lon0, lat1, lon1, lat2, lon2], and waypoint i is at routePoints 2i and 2i+1 with its name at
	 * names[i].
	 */
	protected void sendTrack(Track track) {
		if (!this.isFeatureAllowed(0)) {
			Dialogs.showMessage("3D-DEMO:",
					"Tracks sind in der Demo deaktiviert. Zum Freischalten können Sie eine Lizenz für die 3D Map im Shop erwerben.");
			return;
		}
		if (isViewReady() && track != null) {
			ObjectList coll = track.getTrackPoints();
			float[] coords = new float[2 * coll.size()];
			for (int i = 0, c = 0; i < coll.size(); i++) {
				Waypoint waypoint = (Waypoint) coll.get(i);
				coords[c++] = waypoint.getLatitude();
				coords[c++] = waypoint.getLongitude();
			}
			coll = track.getWaypoints();
			float[] routePoints = new float[2 * coll.size()];
			String[] names = new String[coll.size()];
			for (int i = 0, c = 0; i < coll.size(); i++) {
				Waypoint waypoint = (Waypoint) coll.get(i);
				routePoints[c++] = waypoint.getLatitude();
				routePoints[c++] = waypoint.getLongitude();
				names[i] = waypoint.getName();
			}
			this.glMap.nativeSetTrack(coords, routePoints, names);
		}
	}

	public String requestTile(int x, int y, long layer) {
		// openMap must have run first so that tileNotifier exists.
		String file = this.tileNotifier.tileName(x, y);
		return this.tileNotifier.request(file);
	}

	public boolean isFeatureAllowed(int id) {
		return true;
	}

	public void pauseView() {
		if (initialized && glMap != null) {
			glMap.pauseRendering();
			if (overlayLoader != null)
				overlayLoader.cancel();
		}
		// Sensors are switched off even when the view is not initialized.
		setSensorsEnabled(false);
	}

	public void resumeView() {
		// Sensors resume only when compass mode was on.
		setSensorsEnabled(compassMode);
		if (initialized && glMap != null) {
			glMap.resumeRendering();
		}
	}

	@Override
	public int getMinZoom() {
		return 0;
	}

	@Override
	public void onLocationChanged(LocationProvider provider, GpsUpdate data) {
		// Only fix state 1 with a position updates the stored position. The native map is not
		// moved here.
		if (provider != null) {
			GeoPosition pos = null;
			int state = provider.getFixState();
			if (data != null) {
				pos = data.getPosition();
			}

			switch (state) {
			case 1:
				if (pos != null) {
					this.position = pos;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void update() {
	}

	@Override
	public boolean onPointerPressed(int x, int y) {
		if (isViewReady()) {
			// Single-pointer events pass -1 for the second point. Action 0 is press, 1 release and
			// 2 move.
			this.glMap.nativeSetTouch(x, y, -1, -1, getViewWidth(), getViewHeight(),
					0);
		}
		return true;
	}

	@Override
	public boolean onPointerReleased(int x, int y) {
		if (isViewReady()) {
			this.glMap.nativeSetTouch(x, y, -1, -1, getViewWidth(), getViewHeight(),
					1);
		}
		// Releasing clears the same icon flag as disabling GPS.
		MapGuiLayer.posIcon.clearFlag(2);
		return true;
	}

	@Override
	public boolean onPointerMoved(int x, int y) {
		if (isViewReady()) {
			this.glMap.nativeSetTouch(x, y, -1, -1, getViewWidth(), getViewHeight(),
					2);
		}
		return true;
	}

	@Override
	public boolean onPressRegion(int x0, int y0, int x1, int y1) {
		if (isViewReady()) {
			// The two-point variants return false when the view is not ready, so the caller can
			// handle the event itself.
			this.glMap.nativeSetTouch(x0, y0, x1, y1, getViewWidth(), getViewHeight(),
					0);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPointerDragged(int x0, int y0, int x1, int y1) {
		if (isViewReady()) {
			this.glMap.nativeSetTouch(x0, y0, x1, y1, getViewWidth(), getViewHeight(),
					1);
			return true;
		}
		return false;
	}

	@Override
    public boolean onDragRegion(int x0, int y0, int x1, int y1) {
	    if (isViewReady()) {
			this.glMap.nativeSetTouch(x0, y0, x1, y1, getViewWidth(), getViewHeight(),
					2);
			return true;
		}
		return false;
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values != null) {
			// Adds a quarter turn per display rotation step, then wraps once. Example: heading 300
			// with rotation 1 gives 390, which wraps to 30.
			int degree = (int) event.values[0] +
					OrientationHelper.getRotation() * 90;
			if (degree >= 360) {
				degree -= 360;
			}
			if (this.initialized && glMap != null) {
				glMap.rotation = degree;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void setTilt(float x, float y, float z) {
		// Each tilt axis is scaled down by 5; x and y are negated into the map centre.
		if (glMap != null) {
			glMap.centerLat = -x / 5;
			glMap.centerLon = -y / 5;
			glMap.rotation = z / 5;
		}
	}

	@Override
	public void paint(Graphics g) {
		if (!this.isViewReady()) {
			// logo and text until the 3D view is ready
			int x = getWidth() >> 1;
			int y = getHeight() >> 1;
			int textOffset = y + 16;
			Font font = g.getFont();
			Icon img = ResourceLoader.loadImage("l_logo.png");
			g.drawImage(img, x, y, 3);
			textOffset = y + (img.getHeight() >> 1) + 16;
			g.setFont(GuiMaster.fontLargePlain);
			g.setColor(25802);
			g.drawString("3D", x, textOffset, 17);
			g.setFont(font);
		}
	}

	@Override
	public boolean isDisplayed() {
		return initialized && glMap != null ? glMap.isShown() : false;
	}
	
	@Override
	public String toString() {
		return "Map3D";
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public int getPriority() {
		return 0;
	}

}
