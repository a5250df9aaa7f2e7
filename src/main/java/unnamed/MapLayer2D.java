/*
 * Runs a 2D map view: it opens map content, switches layers, turns GPS fixes into follow mode,
 * passes touch and key input to the renderer and overlays, and paints the map with its route,
 * track, reticle and selection overlays. applyContent is the central path. It claims the updating
 * flag through swapUpdating, unloads the previous map, creates the renderer and overlays the first
 * time a map opens, centres the view and sets the zoom level. onLocationChanged, unloadMap and
 * navigateTo share busyCount under this object's monitor, so a map unload or track change waits
 * for a running GPS update to finish. Most handlers do nothing while noMap is true; unloadMap sets
 * it and applyContent clears it.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import fendelor.gui.Painter;

/**
 * One object serves both as the map's command interface and as its queryable state, so every
 * caller reads and writes the same fields below.
 */
public class MapLayer2D extends LayerListener implements
		MapController, MapState {

	private boolean rotationPending;
	private boolean layerSwitching;
	private boolean longPressed;
	private boolean dragging;

	/**
	 * Set by startFling and cleared by handlePointerPressed, so only one fling task is queued at a
	 * time.
	 */
	boolean flingActive;
	private boolean gpsOutOfBounds;
	/**
	 * Degrees of map rotation read by paintMap; both 0 and 360 count as unrotated there.
	 */
	int rotation;
	/**
	 * True until applyContent completes a switch; unloadMap and shutdown set it again, and most
	 * input handlers return early while it holds.
	 */
	boolean noMap = true;
	/**
	 * Number of onLocationChanged bodies in progress, changed only inside synchronized blocks;
	 * unloadMap and navigateTo wait for it to reach zero.
	 */
	int busyCount = 0;
	MapLayer2D self = this;
	/**
	 * Re-entrancy guard for refresh, so a redraw or state update that calls back into refresh does
	 * not recurse.
	 */
	private boolean inRepaint = false;
	private int zoomLimit = 3;
	private int[] lastPointer = new int[2];
	private int[] lastTouch = new int[2];
	boolean zoomActive;
	/**
	 * Exchanged only through swapUpdating; while true, applyContent does nothing and
	 * handleKeyPressed ignores keys.
	 */
	protected boolean updating = false;
	/**
	 * -1 means no pending heading; paintMap applies any value above -1 directly as the canvas
	 * rotation.
	 */
	float pendingHeading = -1;
	private int pendingStep = 0;
	/**
	 * -1 means unknown; paintMap sets it from the location layer's bearing, and rotation
	 * computations read it.
	 */
	private int heading = -1;
	/**
	 * Handed to infoPanel as its callback so that panel animations can trigger a repaint of this
	 * layer.
	 */
	Runnable refreshTask = new RefreshRunnable(this);
	/**
	 * Built lazily in applyContent and read only by getElevation; it stays null until a suitable
	 * map exists.
	 */
	private TileLoader heightData;
	MapListener uiHost;
	protected TrackRenderer routeRenderer;
	protected TrackerLayer trackLayer;
	
	private Track targetPoint;

	protected RouteController locationLayer;
	protected MapRenderer mapRenderer;
	protected InfoPanel infoPanel;
	protected boolean followMode;
	protected boolean pendingRedraw;

	protected GeoPosition lastLocation;
	protected GeoPosition destination;

	protected MapEntry currentContent;
	protected Layer currentMap;
	/**
	 * Pixel distances of the current route's segments, filled by computeRouteDistances and cleared
	 * when a different map opens without keepView.
	 */
	protected float[] routeDistances;

	protected Timer timer;
	/**
	 * At most one exists; startScrollTask creates it only when null, and cancelScroll or clearMap
	 * drops it.
	 */
	protected RefreshTask scrollTask;
	private LocationLookupTask gpsTracker;

	protected BasePane reticle;
	protected RectangleSelectTool downloadArea;
	/**
	 * Rotation state saved when a tap releases the GPS view; setEnabled restores compass rotation
	 * when it equals 1 and then resets it to 0.
	 */
	private int savedMode;

	public MapLayer2D(MapListener host) {

		Painter painter = new MapPainter(this, this);
		setPainter(painter);

		uiHost = host;
		timer = new Timer();
		gpsTracker = new LocationLookupTask(this);

		int w = getWidth();
		int h = getHeight();

		// Outside full-display mode the stored full dimensions win when they are positive, e.g.
		// fullWidth 0 and fullHeight 640 keep getWidth() but use 640 for height.
		if (!GuiMaster.fullDisplay) {
			w = BasePane.fullWidth > 0 ? BasePane.fullWidth : w;
			h = BasePane.fullHeight > 0 ? BasePane.fullHeight : h;
		}
		// Height is passed before width here, as in the info panel constructor, dispose and
		// resize.
		BasePane.setSize(h, w, null);
		MapSymbols.init(DeviceInfo.getInstance().getScreenMode(h, w));
		infoPanel = new LogoPanel(this, "l_logo.png", null, h, w);
		reticle = new ReticlePane();
		downloadArea = new RectSelectImpl(this);
		// Rotation starts disabled; setEnabled turns it on again when a saved compass mode is
		// restored.
		CompassSensor.setRotationEnabled(false);
	}

	@Override
	public Object getFrameView() {

		return painter;

	}

	@Override
	public boolean isBusy() {
		return updating || (mapRenderer != null && mapRenderer.isBusy());
	}

	@Override
	public boolean hasMap() {
		// Both conditions are needed: currentMap is set during a switch before noMap is cleared.
		return currentMap != null && !noMap;
	}

	@Override
	public boolean isLocked() {
		return !hasMap();
	}

	@Override
	public MapEntry[] getMaps() {
		return new MapEntry[] { currentContent };
	}

	@Override
	public void handleCallback() {
		redraw();
	}

	/**
	 * Returns null when no map is open or the location is null; onLocationChanged treats null as a
	 * position that cannot be placed on the map.
	 */
	private int[] projectToPixels(GeoPosition location) {
		if (!noMap && location != null) {
			return currentMap.project(location);
		}
		return null;
	}

	/**
	 * Tries a pixel scroll first; when the renderer reports no movement or the scroll fails, it
	 * falls back to locating by geographic position.
	 */
	public void applyLocation(int[] np, GeoPosition location) {
		if (!scrollTo(np)) {
			locate(location);
		}
	}

	@Override
	public int[] locate(GeoPosition location) {
		int[] np = null;
		try {
			lastLocation = location;
			if (mapRenderer != null) {
				np = mapRenderer.locate(location);
			}
		} catch (Exception e) {
			Log.logException("0060 Set Location falied", e);
		}
		return np;
	}

	/**
	 * np must hold at least two entries. Any exception, including one from a missing renderer, is
	 * logged and yields false, which sends applyLocation on to locate.
	 */
	public boolean scrollTo(int[] np) {
		boolean moved = false;
		try {
			moved = mapRenderer.scrollTo(np[0], np[1], false);
		} catch (Exception e) {
			Log.logException("0060 Set Location falied", e);
		}
		return moved;
	}

	@Override
	public int getElevation(GeoPosition location) {
		int value = 0;

		// This yields 0 when there is no height data or the lookup throws.
		try {
			if (heightData != null) {
				value = heightData.valueAt(location);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	@Override
	public GeoPosition getPosition() {
		if (mapRenderer != null) {
			GeoPosition location = mapRenderer.getCenterPosition();

			if (!reticle.isVisible() && location != null) {
				if (location.isValid()) {
					lastLocation = location;
				}
			}
		}
		return lastLocation;
	}

	@Override
	public void setSelectingArea(boolean tracking) {
		if (getZoomLevel() == 1) {
			downloadArea.setActive(tracking);
			uiHost.setNorthUp(tracking);
			redraw();
		}
	}

	@Override
	public boolean isSelectingArea() {
		if (downloadArea.isTooLarge()) {
			Dialogs
					.showInfo("Info - ",
							"Download-Bereich für Serverkapazität zu groß (max 50x50km)!");
			downloadArea.setActive(false);
		}

		return downloadArea.isActive();
	}

	@Override
	public GeoPosition[] getAreaCorners() {
		return new GeoPosition[] { downloadArea.getPointA(),
				downloadArea.getPointB() };
	}

	@Override
	public boolean isFixOnMap() {
		return followMode;
	}

	/**
	 * The tracking flag also records that the GPS position lies off the map. The info message
	 * changes only when the flag flips, so two calls with true show it once. The lookup task
	 * starts only when the host has GPS on.
	 */
	public void setGpsTracking(boolean tracking, GeoPosition pos) {
		if (tracking) {
			if (uiHost.isGpsOn()) {
				gpsTracker.target = pos;
				gpsTracker.stale = true;
				gpsTracker.start();
			}
		} else {
			gpsTracker.layers = null;
		}
		if (gpsOutOfBounds != tracking) {
			if (tracking) {
				uiHost.showInfo("GPS Position außerhalb der Karte!", 1);
			} else {
				uiHost.showInfo(null, 1);
			}
			gpsOutOfBounds = tracking;
		}
	}

	@Override
	public void onLocationChanged(LocationProvider lp, GpsUpdate update) {
		GeoPosition location = null;
		int fixState;
		int[] np;
		boolean outOfBounds = true;

		if (lp != null) {
			fixState = lp.getFixState();

			if (update != null) {
				location = update.getPosition();
			}
			// outOfBounds stays true only when the location projects onto the current map; in that
			// case it becomes the new lastLocation and, for a fix, the new followMode.
			np = projectToPixels(location);
			if (np == null) {
				outOfBounds = false;
			}
			if (outOfBounds) {
				lastLocation = location;
			}

			// With no map open and no switch running, GPS tracking is turned off and nothing else
			// happens.
			if (!layerSwitching && this.noMap) {
				setGpsTracking(false, null);
			} else {

				// The increment happens under the monitor so that unloadMap and navigateTo can
				// wait for this body to finish.
				synchronized (this) {

					if (busyCount <= 0 && mapRenderer != null
							&& !this.noMap && !layerSwitching) {
						busyCount++;
					} else {
						return;
					}
				}

				try {
					// 1 = fix available, 2 = temporarily unavailable, 3 = out of service
					switch (fixState) {
					case 1:
						if (location != null) {
							// The previous followMode is kept so that entering or leaving follow
							// mode can be detected below.
							boolean follow = followMode;

							followMode = outOfBounds;
							boolean useGps = uiHost.isGpsOn();

							if (useGps) {
								locationLayer
										.setProgress(update.getFixQuality());
							}

							// When the position is not on the map, the lookup task starts with
							// this location; otherwise it is stopped.
							if (!followMode) {
								setGpsTracking(true, location);
							} else {
								setGpsTracking(false, location);
							}
							// The view changes only when the renderer is not ready or not busy;
							// otherwise followMode reverts to its previous value, so the change is
							// retried on the next fix.
							if (!mapRenderer.isReady()
									|| !mapRenderer.isBusy()) {
								if (follow != followMode) {
									if (followMode) {
										// On entering follow mode, the reticle appears only when
										// the host has GPS switched on.
										if (useGps && reticle != null) {
											reticle.setVisible(true);
										}
									} else {
										this.pendingRedraw = false;
									}
								}

								// Outside follow mode the view returns to an unrotated state and
								// the renderer is flushed.
								if (!followMode) {
									if (this.reticle != null) {
										this.reticle.setVisible(false);
									}
									CompassSensor.setRotationMode(0);
									mapRenderer.flush();
								}
								// The view recentres on the fix only while the reticle is visible;
								// the position flag is set unless the position or compass flag is
								// already on.
								if (np != null && reticle.isVisible()) {
									applyLocation(np, location);

									boolean positionOn = MapGuiLayer.posIcon.hasFlag(2);
									boolean compassOn = MapGuiLayer.posIcon.hasFlag(64);

									if (!positionOn && !compassOn) {
										MapGuiLayer.posIcon.setFlag(2);
									}
								}
							} else {
								if (follow != followMode) {
									followMode = follow;
								}

							}
						}
						break;
					case 2:
						setGpsTracking(false, null);
						followMode = false;

						locationLayer.setProgress(-1);
						break;
					case 3:

						setGpsTracking(false, null);
						followMode = false;
						this.pendingRedraw = false;
						if (reticle != null) {
							reticle.setVisible(false);
						}
						locationLayer.setProgress(-1);
						CompassSensor.setRotationMode(0);
						mapRenderer.flush();
						gpsTracker.layers = null;
						break;
					default:
						break;
					}
				} finally {
					synchronized (this) {
						busyCount--;
						this.notify();
					}
				}
			}
		}
	}

	@Override
	public int getMinZoom() {
		return 0;
	}

	@Override
	public void setViewMode(int level, int direction) {
	}

	@Override
	public int getViewMode(int x) {
		return 0;
	}

	@Override
	public void setDestination(Waypoint waypoint, boolean gps) {

		// The compass target follows the destination, so a null waypoint clears both.
		this.destination = waypoint;
		CompassSensor.target = waypoint;
		// without a destination the map stays where it is
		if (waypoint != null) {
			moveViewport(waypoint.posX, waypoint.posY, gps);
		}
	}

	@Override
	public boolean hasFix() {
		// A visible reticle is the only sign of a GPS fix used by this class.
		return reticle != null ? reticle.isVisible() : false;
	}

	@Override
	public void navigateTo(Waypoint waypoint) {
		if (!noMap && mapRenderer != null && waypoint != null) {
			mapRenderer.locate(waypoint);
			redraw();
		}
	}

	public void moveViewport(int px, int py, boolean gpsEnable) {

		if (mapRenderer != null) {
			mapRenderer.moveTo(px, py, gpsEnable);
		}

	}

	@Override
	public void setTrack(Track track) {
		// Replaces the track on the current map with clear set to true; setTrackSource below
		// passes false.
		navigateTo(track, false, true);
	}

	@Override
	public void setTrackSource(Track track) {
		navigateTo(track, false, false);
	}

	@Override
	public boolean isRouting() {
		return locationLayer != null && locationLayer.isRouting();
	}

	@Override
	public void setLocked(boolean connected) {
		if (locationLayer != null) {
			// Routing is checked before the location layer is deactivated and reset, because
			// resetState would change what isRouting reports.
			if (connected && locationLayer.isRouting()) {
				ViewStartTask tc = new ViewStartTask(this, "");
				tc.start();
			}

			locationLayer.setActive(false);
			locationLayer.resetState();
			locationLayer.setDisplayMode(0);
			// The track object is emptied in place, so other holders of the same Track see it
			// cleared.
			if (locationLayer.getTrack() != null) {
				locationLayer.getTrack().clear();
			}

			AppContext.getInstance().getMapPanel().reset();
		}
	}

	@Override
	public int getLayerIndex() {
		// Content that is not a route always reports index 0.
		return currentContent instanceof RouteLayers ? ((RouteLayers) currentContent)
				.getIndex()
				: 0;
	}

	@Override
	public Layer getLayer() {
		return currentMap;
	}

	@Override
	public MapEntry getCurrentMap() {
		return currentContent;
	}

	protected void scrollAnimated(int direction, int delay) {

		// The delay is passed as the task's distance argument with a fixed period of 25.
		startScrollTask(direction, delay, 25);
	}

	protected void startScrollTask(int direction, int distance, int period) {

		// The track layer is paused while scrolling; cancelScroll enables it again.
		if (trackLayer != null) {
			trackLayer.setEnabled(false);
		}
		if (scrollTask == null && timer != null) {
			scrollTask = new RefreshTask(this, direction, distance, period);
		}

	}

	protected boolean cancelScroll() {

		if (trackLayer != null) {
			trackLayer.setEnabled(true);
		}
		boolean running = false;

		if (scrollTask != null && timer != null) {
			running = scrollTask.running;

			scrollTask.cancel();
			// mapRenderer must be non-null whenever a scroll task exists.
			mapRenderer.scrolling = false;
			scrollTask = null;

			redraw();
		}
		return running;
	}

	protected synchronized boolean swapUpdating(boolean newVal) {

		boolean previous = updating;
		updating = newVal;
		return previous;
	}

	public float[] computeRouteDistances() {

		float[] list = null;

		if (currentContent instanceof RouteLayers && currentMap != null) {

			Vector points = ((RouteLayers) currentContent).points;
			int num = points.size();

			if (num > 0) {
				routeDistances = new float[num];
				for (int n = 0; n < num; n++) {
					routeDistances[n] = (float) currentMap
							.toPixel(((RouteSegment) points.elementAt(n)).distance);
				}

				list = routeDistances;
			}
		}
		return list;
	}

	@Override
	public boolean openMap(MapEntry map, MapEntry front, GeoPosition location) {

		return setContentWithLocation(map, location, false);
	}

	public boolean setContentWithLocation(MapEntry next, GeoPosition location,
			boolean keepView) {
		try {
			StringBuffer errBuf = new StringBuffer();
			// A non-zero check result becomes an exception carrying the collected message.
			if (next.check(errBuf) != 0) {
				throw new Exception(errBuf.toString());
			}
			return applyContent(keepView, next, location, 1);

		} catch (Throwable e) {
			// Every throwable, including the checked InterruptedException from applyContent,
			// leaves unwrapped through rethrow.
			throw rethrow(e);
		}
	}

	public boolean applyContent(boolean keepView, MapEntry requested,
			GeoPosition position, int newLevel) throws InterruptedException {
		boolean applied = false;
		boolean follow;
		MapEntry requestedTarget;
		Layer requestedMap = null;
		RouteLayers route = null;
		boolean sameOrigin = false;
		if (!swapUpdating(true)) {
			Transition remaining = null;
			infoPanel.setIconAndText(null, null);

			follow = followMode;
			requestedTarget = currentContent;
			// A Layer is used directly; for a RouteLayers, its layer is used, and it becomes the
			// new content only when it differs from the current one.
			if (requested instanceof Layer) {
				requestedMap = (Layer) requested;
			} else if (requested instanceof RouteLayers) {
				// Matching keys mean the same route source, so followMode is restored after the
				// switch.
				sameOrigin = currentContent != null
						&& requested.getKey().equals(
								currentContent.getKey());
				if (lastLocation == null && position == null) {
					RouteLayers r = (RouteLayers) requested;
					r.setLevel(999999);
				}
				if (!requested.equals(currentContent)) {
					requestedTarget = (RouteLayers) requested;
				}
				requestedMap = requestedTarget.getLayer();
			}

			if (position instanceof Waypoint) {

				Track.attach((Waypoint) position, requestedMap);
			}

			if (!requestedMap.equals(currentMap)) {
				// Without keepView, follow mode and route distances are reset. With keepView and
				// an icon shown, an animated transition runs when the scale ratio is outside 0.7
				// to 1.3, e.g. 2.0 animates and 1.1 does not.
				if (!keepView) {
					routeDistances = null;
					followMode = false;
					reticle.setVisible(false);
				} else if (infoPanel.icon != null) {

					MapRenderer renderer;
					float factor = (float) currentMap
							.scaleRatio(requestedMap);
					if ((factor > 1.3f || factor < 0.7f) && !infoPanel.isBusy()
							&& !infoPanel.animating) {
						renderer = mapRenderer;
						int heading;
						boolean center;

						if (reticle.isVisible()) {
							heading = CompassSensor.computeRotation(30, rotation,
									this.heading);

						} else {
							heading = 0;
						}
						center = true;

						remaining = renderer.createTransition(1, heading, center,
								infoPanel.icon.x, false);
						// A created transition marks the renderer busy and calls refreshTask when
						// it ends; without one, the panel is shown unblocked and redrawn at once.
						if (remaining != null) {
							renderer.busy = true;
							infoPanel.animating = true;
							infoPanel.setCallback(this.refreshTask);
							infoPanel.startTransition(remaining,
									1.0f, factor);
							infoPanel.setAnimating(true);
						} else {
							infoPanel.setVisible(true);
							infoPanel.setBlocked(false);
							redraw();
						}
					}
				}

				// Makes onLocationChanged drop updates until the switch finishes further down.
				layerSwitching = true;
				if (!noMap) {
					// The location layer stays visible (internal false) only when its waypoint
					// also lies on the new map.
					if (locationLayer != null) {
						Waypoint waypoint = locationLayer.getWaypoint();
						if (waypoint != null
								&& requestedMap.contains(waypoint)) {
							unloadMap(keepView, false);
						} else {
							unloadMap(keepView, true);
						}
					} else {
						unloadMap(keepView, true);
					}
				}
				currentMap = requestedMap;
				if (requestedTarget != null) {
					currentContent = requestedTarget;
				}

				if (sameOrigin) {
					followMode = follow;
				}
				LayerInfo info = requestedMap.getInfo();
				if (currentContent instanceof RouteLayers) {
					route = (RouteLayers) currentContent;
					infoPanel.setIconAndText("l_map.png", info.name
							+ " " + route.getName());
				} else {
					infoPanel.setIconAndText("l_map.png", info.name);
				}
				if (remaining == null) {
					infoPanel.setAnimating(true);

					redraw();
				}
				// The first map creates the renderer and all overlays; later maps re-target the
				// existing renderer and keep the rotation mode only while there is a fix.
				MapRenderer renderer = mapRenderer;

				if (renderer == null) {
					renderer = new MenuActionHandler(this, requestedMap, infoPanel);
					mapRenderer = renderer;
					locationLayer = new MapStatusListener(this, renderer,
							MapSymbols.trackColor);

					routeRenderer = new TrackRenderer(renderer,
							MapSymbols.spurColor);
					initAutoTrack();
					trackLayer = new TrackerLayer();
				} else if (hasFix()) {
					mapRenderer.setLayer(requestedMap, CompassSensor
							.getRotationMode(), position);
				} else {
					mapRenderer.setLayer(requestedMap, 0, position);
				}
				if (!keepView) {
					mapRenderer.setLocked(true);
					uiHost.setBusyState(true);
				}

				// Centring prefers the given position, then lastLocation, then the map centre. For
				// a 1000x800 map, a position projecting to (1200, 300) fails the bounds test and
				// centres at (500, 400).
				if (!renderer.isZooming()) {

					if (position != null && requestedMap.contains(position)) {
						int[] np = requestedMap.toPixels(position);
						if (np[0] < requestedMap.width
								&& np[1] < requestedMap.height) {
							// The pan is animated only when the view is kept and the panel icon is
							// ready.
							boolean animated = infoPanel.isIconReady()
									&& keepView;
							renderer.panTo(np[0], np[1], animated);
							lastLocation = position;
						} else {
							renderer.setCenter(requestedMap.width / 2,
									requestedMap.height / 2);
						}
					} else if (lastLocation != null
							&& requestedMap.contains(lastLocation)) {
						int[] np = requestedMap.toPixels(lastLocation);
						if (np[0] < requestedMap.width
								&& np[1] < requestedMap.height) {
							renderer.setCenter(np[0], np[1]);
						} else {
							renderer.setCenter(requestedMap.width / 2,
									requestedMap.height / 2);
						}
					} else {
						renderer
								.setCenter(requestedMap.width / 2,
										requestedMap.height / 2);
					}

					infoPanel.setBlocked(false);
					infoPanel.setAnimating(false);
					this.noMap = false;
					// setZoomLevel needs every overlay, which exist from the first switch on;
					// while the renderer is zooming, the level is left unchanged and the view
					// starts at 0,0.
					setZoomLevel(newLevel);

				} else {
					infoPanel.setBlocked(false);
					infoPanel.setAnimating(false);
					renderer.setCenter(0, 0);
					this.noMap = false;
				}

				// The existing track is re-bound to the new map with the layer hidden, then its
				// visibility is restored.
				if (locationLayer != null && locationLayer.getTrack() != null) {
					boolean visible = locationLayer.isVisible();
					locationLayer.setVisible(false);
					navigateTo(locationLayer.getTrack(), true, false);
					locationLayer.setVisible(visible);
				}

				if (routeRenderer != null) {
					routeRenderer.setLayer(currentMap);
				}
				if (trackLayer != null) {
					trackLayer.setLayer(currentMap);
				}

				// A first track point named Zielpunkt (case-insensitive) that lies on the new map
				// becomes the destination again.
				if (locationLayer != null && locationLayer.locationTrack != null) {
					Waypoint waypoint = locationLayer.locationTrack
							.getPoint(0);

					if (waypoint != null) {
						if (requestedMap.contains(waypoint)) {
							if (waypoint.getName().equalsIgnoreCase("Zielpunkt")) {
								this.setDestination(waypoint, true);
							}
						}
					}
				}
				trackLayer.reset();
				renderer.busy = false;
				redraw();
				layerSwitching = false;
				// Releases the guard taken at the start; a later applyContent can proceed from
				// here.
				swapUpdating(false);

				if (!keepView) {

					infoPanel.finish();
					computeRouteDistances();
				}

				if (route != null) {
					// Reports how many route indices lie after the current one, e.g. size 5 and
					// index 1 give 3.
					uiHost.onScroll(route.getSize()
							- route.getIndex() - 1);
					uiHost.onMapStateChanged(this, keepView);
				}

				// The height data is built once, from the first map getMaps(131) returns, when
				// that has a layer. After that it is kept across switches.
				if (heightData == null) {
					MapEntry[] targets = RouteLayers
							.getMaps(131);
					if (targets != null && targets.length > 0
							&& targets[0].getLayer() != null) {
						heightData = new TileLoader(targets[0].getLayer());
					}

				}
				applied = true;
			} else {
				// The same map is already open, so the view only moves to the position when the
				// map contains it, and the guard is released.
				if (position != null && requestedMap.contains(position)) {
					trackLayer.reset();

					mapRenderer.locate(position);
				}
				infoPanel.setAnimating(false);
				infoPanel.setBlocked(false);
				swapUpdating(false);
			}

		}
		return applied;
	}

	@Override
	public void resetState() {
		clearMap(true);

	}

	@Override
	public void clearMap(boolean clearContent) {

		unloadMap(false, clearContent);
		if (scrollTask != null) {
			timer.cancel();
			scrollTask = null;
		}
		layerSwitching = false;

	}

	public synchronized void unloadMap(boolean isDefault, boolean internal) {

		int limit = 40;
		// noMap is set before waiting, so new GPS updates are refused while earlier ones drain;
		// wait() releases the monitor so their finally blocks can run.
		noMap = true;
		gpsTracker.layers = null;
		// waits up to 40 x 100 ms for running GPS updates to finish
		while (busyCount > 0 && limit-- > 0) {
			try {
				wait(100);
			} catch (InterruptedException e) {
			}
		}
		// When the wait runs out, busyCount is forced to 0 and the error is logged.
		if (limit <= 0) {

			busyCount = 0;
			Log.logMessage("MapCanvas sync. Error!");
		}
		if (mapRenderer != null) {
			mapRenderer.clear();
		}
		currentMap = null;
		if (!isDefault) {
			followMode = false;
			infoPanel.setIconAndText(null, null);
			infoPanel.setVisible(true);
			infoPanel.setAnimating(true);
			if (mapRenderer != null) {
				mapRenderer.setLocked(false);
			}
			reticle.setVisible(false);
			if (internal && locationLayer != null) {
				locationLayer.setVisible(false);
			}
			currentContent = null;
		}
	}

	public final void refresh() {
		// The flag blocks nested calls while a redraw or state update is running.
		if (!inRepaint) {
			inRepaint = true;
			redraw();
			updateState();
			inRepaint = false;
		}
	}

	private void initAutoTrack() {
		// Property 0 turns auto-track off, 1 turns it on only when the location layer has no
		// track, and any other value turns it on. A failed read leaves it on; routeRenderer must
		// exist.
		boolean autoTrack = true;
		try {
			int p = PropertyManager.getInstance().getPropertyInt(
					"auto track mode");
			switch (p) {
			case 0:
				autoTrack = false;
				break;
			case 1:
				if (locationLayer != null) {
					autoTrack = locationLayer.getTrack() == null;
				}
				break;
			default:
				autoTrack = true;
				break;
			}

		} catch (Exception e) {
		}
		routeRenderer.setVisible(autoTrack);
	}

	protected void navigateTo(final Track track, boolean encoded,
			boolean clear) {
		if (mapRenderer != null) {
			if (noMap) {
				if (track == null && locationLayer != null) {
					locationLayer.setTrack(null);
					locationLayer.setVisible(false);
				}
			} else {
				layerSwitching = true;

				synchronized (this) {
					int limit = 40;
					while (busyCount > 0 && limit-- > 0) {
						try {
							wait(100);
						} catch (InterruptedException e) {
						}
					}
					if (limit <= 0) {

						busyCount = 0;
						Log.logMessage("MapCanvas sync. Error!");
					}
				}
				if (currentMap != null  && track != null) {
					track.setLayer(currentMap);
				}
				// A rejected track deactivates the location layer, and while routing or blocked
				// and not encoded also hides it and resets rotation when no reticle is shown.
				if (!locationLayer.setTrack(track)) {
					if (!encoded
							&& (locationLayer.isRouting() || locationLayer
									.isBlocked())) {
						locationLayer.setVisible(false);
						if (!reticle.isVisible()) {
							CompassSensor.setRotationMode(0);
						}
					}
					locationLayer.setActive(false);
				} else if (currentMap != null && track != null && track.size() > 0 && currentMap.contains(track.getFirstPoint())) {
					BackgroundExecutor.execute(new TrackLoadTask(this,
							encoded, track, clear));
				}
				if (track != null) {
					// A closed track resets the track layer's pending index to its first point.
					if (track.isClosed()) {
						trackLayer.pendingIndex = 0;
					}
				}
				AppContext.getInstance().getMapPanel().reset();
				layerSwitching = false;
				initAutoTrack();
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		// The panel and renderer are resized to the new dimensions; if the renderer rejects them,
		// the map is closed, a warning is shown and the exception propagates.
		int newHeight = getHeight();
		int newWidth = getWidth();

		infoPanel.setSize(newHeight, newWidth);

		if (mapRenderer != null && !noMap) {
			try {
				mapRenderer.resize(newHeight, newWidth);
			} catch (IllegalArgumentException e) {

				resetState();
				redraw();
				Dialogs
						.showWarning("Display",
								"Die aktuelle Karte unterstützt nicht die Displayabmessungen!");
				throw e;
			}
		} else {
			BasePane.setSize(newHeight, newWidth, null);
		}
	}

	public void startFling(float lastPos, float speed, int direction) {
		// The rotation factor comes from the start and target angles passed in as position and
		// speed.
		if (!flingActive) {
			flingActive = true;
			long t = Animation.currentTime();
			float factor = CompassSensor.getRotationFactor((int) lastPos,
					(int) speed);
			FlingTask task = new FlingTask(this, 0, 0, 0, 0, 30, 600, 2, true,
					t, direction, lastPos, factor);

			this.enqueue(task);
		}
	}

	public void startSwipe(float slideX, float slideY, float dx, float dy) {
		if (!zoomActive) {
			zoomActive = true;
			trackLayer.setEnabled(false);
			// Comparing squares picks the dominant axis, e.g. slide (30, -10) is horizontal.
			boolean horizontal = slideX * slideX > slideY * slideY ? true : false;

			// The drag delta times 0.4 is capped at 2 and divided by the zoom level: dx 10 at zoom
			// 2 gives 4, capped to 2, then 1; dx 3 at zoom 1 gives 1.2.
			float speedFactor = (horizontal ? dx : dy) * 0.4f > 2.0f ? 2.0f
					/ (mapRenderer.getZoomLevel()) : 0.4f * (horizontal ? dx : dy)
					/ (mapRenderer.getZoomLevel());

			int px = mapRenderer.getCenterX();
			int py = mapRenderer.getCenterY();
			long t = Animation.currentTime() - 30;
			// Screens with a longest side above 600 use half of it, e.g. 800 gives 400 while 480
			// stays 480.
			int arm = GuiMaster.instance.getMaxSide() > 600 ? GuiMaster.instance
					.getMaxSide() / 2
					: GuiMaster.instance.getMaxSide();
			SwipeTask task = new SwipeTask(this, 0, 0, 0, 0, 20, 600, 2, true,
					t, speedFactor, arm, currentMap, horizontal, slideY, slideX, px, py);
			this.enqueue(task);
		}
	}

	private boolean isNear(int x, int y, int px, int py, int distance) {

		return (Math.abs(x - px) < distance)
				&& (Math.abs(y - py) < distance);
	}

	@Override
	public boolean handleKeyRepeated(int keyCode) {

		// Key repeats scroll only with a map open and while the location layer is neither routing
		// nor blocked.
		if (!noMap && !locationLayer.isRouting() && !locationLayer.isBlocked()) {
			scrollAnimated(keyCode, 750);
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean handlePointerPressed(int hitx, int hity) {
		if (!noMap) {
			// zoomActive is set by startSwipe, so a press during a swipe stops it first.
			if (zoomActive) {
				this.stopFling();
			}
			dragging = false;
			zoomActive = false;
			flingActive = false;
			if (downloadArea.isActive()) {
				downloadArea.onPressed(hitx, hity);
			}
			// Reports handled only when the renderer consumed the press; the routing layer then
			// also sees it.
			if (mapRenderer.pointerPressed(hitx, hity)) {
				if (locationLayer.isVisible() && locationLayer.isRouting()) {
					locationLayer.onPressed(hitx, hity);
				}
				return true;
			}

		}
		return false;

	}

	@Override
	public boolean handlePointerReleased(int dragX, int dragY) {

		if (!noMap) {
			uiHost.setPosition(getPosition());
			trackLayer.setEnabled(true);

			// The scroll is cancelled first, and its running state decides below whether this
			// release ends a scroll or counts as a tap.
			boolean pending = cancelScroll();
			if (downloadArea.isActive() && downloadArea.onReleased(dragX, dragY)) {

				redraw();
				return true;

			} else if (!reticle.isVisible()
					&& (pending || longPressed)) {

				longPressed = false;
				if (!pending && mapRenderer != null
						&& CompassSensor.getRotationMode() == 0) {
					float dx = Math.abs(getDeltaX());
					float dy = Math.abs(getDeltaY());

					if (dx > 0.1f || dy > 0.1f) {
						int slideX = dragX - downPoint.x;
						int slideY = dragY - downPoint.y;
						startSwipe(slideX, slideY, dx, dy);
					}
				}
				return true;

			} else if (locationLayer.isVisible() && locationLayer.isRouting()) {
				locationLayer.onReleased(dragX, dragY);

				redraw();
				return true;

			} else if (isNear(downPoint.x, downPoint.y, dragX, dragY, 40)) {

				int newX = dragX;
				int newY = dragY;

				// maps screen coordinates to the rotated display
				switch (CompassSensor.getRotationMode()) {
				case 3:
					newX = BasePane.fullHeight - dragX;
					newY = BasePane.fullWidth - dragY;
					break;
				case 5:
					newX = BasePane.fullWidth - dragY;
					newY = dragX;
					break;
				case 6:
					newX = dragY;
					newY = BasePane.fullHeight - dragX;
					break;
				default:
					break;
				}
				if (this.trackLayer.handlePress(newX, newY)) {
					trackLayer.confirm();

				} else if (!reticle.isVisible()
						&& currentMap != null) {
					CompassSensor.getRotationMode();
				}
				return true;
			} else {

				// A tap in GPS view without dragging saves the rotation state and hides the host's
				// layer; other releases go to the renderer.
				if (reticle.isVisible() && !dragging) {
					savedMode = CompassSensor.rotationState;

					uiHost.setLayerVisible(false);
				} else {

					mapRenderer.pointerReleased(dragX, dragY);
				}

				lastPointer[0] = dragX;
				lastPointer[1] = dragY;
			}
		}
		return false;
	}

	@Override
	public boolean handleRegionDragged(int hitX, int hitY, int hitW, int hitH) {

		if (!noMap) {

			dragging = true;

			// The three overlays' paused flags are cleared for this handler and restored
			// afterwards whichever branch runs.
			boolean trackPaused = trackLayer.paused;
			boolean locationPaused = locationLayer.paused;
			boolean routePaused = routeRenderer.paused;
			trackLayer.paused = false;
			locationLayer.paused = false;
			routeRenderer.paused = false;

			// A drag over the info panel's hit area, while the panel is idle, starts a transition
			// carrying route distances, zoom level and layer index.
			if (infoPanel != null && infoPanel.isHitRect(hitX, hitY, hitW, hitH)
					&& !infoPanel.isBusy()) {
				int heading;
				boolean center = false;

				if (reticle.isVisible()) {
					heading = CompassSensor.computeRotation(30, rotation,
							this.heading);
				} else {
					heading = 0;
				}
				Transition pan = mapRenderer.createTransition(1, heading,
						center, infoPanel.icon.x, false);

				if (infoPanel != null) {
					try {
						infoPanel.animating = true;
						infoPanel.setCallback(refreshTask);
						float[] points = computeRouteDistances();
						infoPanel.level = getZoomLevel();
						infoPanel.status = getLayerIndex();
						infoPanel.startTransition(pan, points);
						infoPanel.setAnimating(true);

						infoPanel.onPress(hitX, hitY, hitW, hitH);
					} catch (Exception e) {
						Log.logException("Fehler ", e);
					}
				}
			}

			trackLayer.paused = trackPaused;
			locationLayer.paused = locationPaused;
			routeRenderer.paused = routePaused;
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean handleRegionReleased(int hitX, int hitY, int hitW, int hitH) {
		// Unlike the other region handlers, this runs without a map; a busy panel reports its
		// status, which is passed to selectLayer.
		cancelScroll();
		dragging = true;
		if (infoPanel.isBusy()) {
			infoPanel.onDrag(hitX, hitY, hitW, hitH);
			selectLayer(infoPanel.status);
		}

		return true;
	}

	@Override
	public boolean handleRegionPressed(int hitX, int hitY, int hitW, int hitH) {
		if (!noMap) {
			dragging = true;

			infoPanel.onRelease(hitX, hitY, hitW, hitH);
			return true;
		}
		return false;
	}

	@Override
	public boolean handlePointerDragged(int dragX, int dragY) {

		// Drags pan the map only while the reticle is hidden; the method always returns false.
		if (!noMap && !reticle.isVisible()) {

			trackLayer.setEnabled(false);
			mapRenderer.pointerDragged(dragX, dragY);
			if (locationLayer.isVisible() && locationLayer.isRouting()) {

				locationLayer.onDragged(dragX, dragY);

			} else {

				int dist = GeoMath.squaredDistance(downPoint.x, downPoint.y,
						dragX, dragY);

				// 2500 is 50 * 50. Moving beyond it from the down point marks a long press for the
				// next handlePointerReleased.
				if (dist > 2500) {

					if (scrollTask != null) {
						cancelScroll();
					}

					longPressed = true;
				}
			}

		}

		return false;

	}

	@Override
	public void setEnabled(boolean mode) {

		if (!noMap) {
			// With the reticle shown, disabling leaves GPS view entirely: icon flags cleared,
			// rotation off and the view reset.
			if (reticle.isVisible()) {
				if (!mode) {
					MapGuiLayer.posIcon.clearFlag(2);
					MapGuiLayer.posIcon.clearFlag(64);
					CompassSensor.setRotationEnabled(false);
					reticle.setVisible(false);
					uiHost.setBusyState(false);
					locationLayer.setDisplayMode(0);
					mapRenderer.resetView();
					uiHost.redrawMenu();
				}

				pendingRedraw = reticle.isVisible();
			} else {
				// Otherwise the reticle appears only when enabled and in follow mode; a saved
				// compass state of 1 restores compass rotation instead of the position flag.
				boolean useGps = mode && followMode;
				reticle.setVisible(useGps);
				uiHost.setBusyState(useGps);
				if (useGps) {
					DrawUtil.beginFrame();

					boolean positionOn = MapGuiLayer.posIcon.hasFlag(2);
					boolean compassOn = MapGuiLayer.posIcon.hasFlag(64);

					if (savedMode == 1) {
						CompassSensor.setRotationEnabled(true);
						CompassSensor.rotationState = savedMode;
						savedMode = 0;
						MapGuiLayer.posIcon.clearFlag(2);
						MapGuiLayer.posIcon.setFlag(64);

					} else if (!positionOn && !compassOn) {
						MapGuiLayer.posIcon.setFlag(2);
					}

					uiHost.redrawMenu();
				}
				longPressed = true;
			}
			locationLayer.setLocked(false);
		}

	}

	private boolean checkRoute(RouteLayers lc, int value, Track points) {

		return RouteChecker.check(lc, value, points, true, 3000);

	}

	@Override
	public void zoomIn() {
		int size = getZoomLevel();

		if (size < 4 && currentContent instanceof RouteLayers) {
			RouteLayers lc = (RouteLayers) currentContent;
			int value = lc.getIndex();
			BackgroundTask task = new ZoomMapTask(this, "Open Zoom Map", lc, size);

			if (value > 0 && (lc.flags & 8) != 0) {
				checkRoute(lc, value - 1, getTrack());
			}
			task.run();
		}
	}

	@Override
	public void zoomOut() throws InterruptedException {

		int size = getZoomLevel();
		RouteLayers route;
		int value;

		// Levels above 1 are halved, e.g. 4 to 2 to 1; at level 1 the route moves to index 1 and
		// its layer is applied, keeping the view.
		if (size > 1) {

			setZoomLevel(size / 2);
			redraw();
		} else if (currentContent instanceof RouteLayers) {
			route = (RouteLayers) currentContent;
			value = route.getIndex();
			if ((route.flags & 8) != 0) {

				route.setIndex(1);
				applyContent(true, route.getLayer(), getPosition(),
						1);

			} else if (UsageTimer.isFeatureAllowed(value + 1, true)) {
				route.setIndex(1);
				applyContent(true, route.getLayer(), getPosition(),
						1);
			}
		}
	}

	@Override
	public void selectLayer(int mode) {

		// Flag 8 routes are checked for any non-negative mode; others need permission only when
		// moving to a higher index, and a refusal resets the panel and skips the task.
		if (currentContent instanceof RouteLayers) {

			RouteLayers route = (RouteLayers) currentContent;
			int status = route.getIndex();
			BackgroundTask task = new ZoomLevelTask(this, mode);

			if ((route.flags & 8) != 0) {
				if (mode >= 0) {
					checkRoute(route, mode, getTrack());
				}
			} else {
				if (status < mode) {
					if (!UsageTimer.isFeatureAllowed(mode, true)) {
						infoPanel.setAnimating(false);
						infoPanel.setBlocked(false);
						redraw();
						return;
					}
				}
			}
			task.start();
		}
	}

	@Override
	public Track getTrack() {

		return locationLayer == null ? null : locationLayer.locationTrack;

	}

	@Override
	public void replaceTrack(Track list) {
		// The track is stored even without a map; it is bound and handed to routeRenderer only
		// when a map is open.
		targetPoint = list;
		if(currentMap != null){
			if(this.routeRenderer != null){
				if(list != null){
					list.setLayer(currentMap);
				}
				routeRenderer.setTrack(list);
				routeRenderer.reset();
			}
		}		
	}

	@Override
	public void paint(Graphics g) {
		if (!painter.isFocused()) {
			paintMap(g);
		}
	}

	public void paintMap(Graphics canvas) {
		try {
			boolean updateRef = false;

			// A busy panel paints instead of the map, and nothing but the panel paints while it
			// animates or no map is open.
			if (!noMap && mapRenderer != null && !infoPanel.animating) {
				if (infoPanel.isBusy()) {
					infoPanel.paint(canvas);
					infoPanel.setCallback(refreshTask);
				} else {
					MapRenderer renderer = mapRenderer;
					int tx = BasePane.getTileX();
					int ty = BasePane.getTileY();

					CompassSensor.getRotationMode();
					boolean reticleShown = reticle.isVisible();
					int count = getZoomLevel();
					AlphaGraphics g = null;
					boolean followMap;

					// A rotation other than 0 or 360 means the map follows a rotation even without
					// the reticle.
					followMap = (rotation != 0 && rotation != 360) ? true
							: false;
					if (canvas instanceof AlphaGraphics) {
						g = (AlphaGraphics) canvas;
					}
					int newRotation;
					if (reticleShown) {
						newRotation = CompassSensor
								.computeRotation(30, rotation, heading);
						
					} else if (followMap) {
						newRotation = CompassSensor.computeRotation(30,
								rotation, 0);

					} else {
						newRotation = 0;
					}
					if (g != null) {

						// Zoom above 1, or a follow rotation without pending heading, marks
						// rotation pending; otherwise a pending state is cleared on the canvas
						// once.
						if (count > 1 || (followMap && (pendingHeading == -1))) {

							rotationPending = true;
						} else if (rotationPending) {
							rotationPending = false;
							g.setRotated(rotationPending);
						}

						if (CompassSensor.rotationState != 0
								|| followMap) {

							if (pendingHeading > -1) {

								g.setRotation(pendingHeading);

								CompassSensor.rotationLocked = false;
							} else {
								// A change of rotation starts a fling that animates from the old
								// angle to the new one.
								if (rotation != newRotation) {
									startFling(360 - rotation, 360 - newRotation, newRotation);
								}
								if (followMap) {
									g.setRotated(rotationPending);
									g.setRotation(360 - rotation);

									CompassSensor.rotationLocked = false;
								}

							}
						}
						if (count > 1) {

							g.setRotated(rotationPending);
							g.setLevel(count);

						}
					}

					boolean pendingFlag;
					// Keep-screen-on at zoom level 1 wraps this paint in a begin and end canvas
					// pair.
					if (GuiMaster.keepScreenOn && getZoomLevel() == 1) {
						pendingFlag = true;
					} else {
						pendingFlag = false;
					}
					if (pendingFlag) {
						DrawUtil.beginCanvas(canvas);
					}

					boolean paintedLayer = renderer.paint(canvas);

					// The frame begun above is ended once, below, whichever way the paint goes.
					if (!paintedLayer) {
						if (infoPanel.icon != null) {
							infoPanel.icon.paint(canvas);
						}
					}
					if (g != null) {

						if (count > 1) {
							g.setScale(1.0f / count);

						}
					}

					if (renderer.hasLayer()) {

						boolean routeVisible = locationLayer.isVisible();
						boolean fixed = false;
						if (routeVisible) {
							fixed = locationLayer
									.draw(canvas, false, tx, ty);
						}

						if (routeRenderer != null
								&& routeRenderer.isVisible()) {
							if (reticleShown) {
								routeRenderer.draw(canvas, false, tx, ty);
							} else {
								routeRenderer.draw(canvas, tx, ty);
							}
						}
						if (trackLayer != null && trackLayer.isActive()
								&& !locationLayer.isRouting()) {
							trackLayer.draw(canvas, tx, ty);
						}

						if (fixed) {
							locationLayer.drawFull(canvas);

							if (!locationLayer.noHeading) {

								// Example: bearing 300 gives heading (300 + 90) % 360 = 30.
								heading = (locationLayer.bearing + 90) % 360;
							} else {
								heading = -1;
							}

							if (!locationLayer.noBearing) {
								updateRef = reticleShown;
							}

						} else {
							heading = -1;
							updateRef = reticleShown;
						}

						if (updateRef) {

							ReticlePane rp = (ReticlePane) reticle;
							if (pendingFlag) {
								reticle.setVisible(true);
							}
							if (routeVisible && fixed) {
								rp.drawWithoutCenter(canvas);
							} else {
								rp.draw(canvas);
							}
						}
						if (destination != null) {
							// The distance is cast to int, divided by 10 in integers, then by
							// 100.0, e.g. 12345 gives 12.34 km.
							String text = "Zielpunkt in "
									+ String.valueOf((int) destination
											.distanceTo(getPosition()) / 10 / 100.0)
									+ "km";
							uiHost.showInfo(text, 1);
						}

						if (downloadArea.isActive()) {
							downloadArea.draw(canvas);
						}
						renderer.drawLayer(canvas);

						if (pendingFlag) {
							DrawUtil.endCanvas(canvas);
						}
						BasePane.repaintFlag = true;

					} else {
						if (pendingFlag) {
							DrawUtil.endCanvas(canvas);
						}
					}

				}
			} else {
				infoPanel.paint(canvas);
			}
		} catch (Throwable e) {
			// Any failure in painting is printed and logged so that the paint loop keeps running.
			e.printStackTrace();
			Log.logError("0061 Map paint failed!", e);
		}

	}

	@Override
	public boolean keyReleased(int keyCode) {
		this.cancelScroll();
		return true;
	}

	@Override
	public boolean handleKeyPressed(int keyCode) {
		// Returns true when the key is consumed or ignored because the map is busy; false when no
		// renderer exists or the scroll action reports a negative value.
		boolean preLaunch = true;
		if (mapRenderer != null) {
			if (!mapRenderer.isBusy() && !updating) {
				int action = keyToAction(keyCode);
				if (action == 8) {
					if (isRouting()) {
						locationLayer.handleKey(action, keyCode);
					} else {
						preLaunch = isActive();
					}

				} else {
					int value = mapRenderer.scrollByAction(action, keyCode);
					if (value > 0) {
						uiHost.setPosition(getPosition());
						uiHost.setLayerVisible(false);
					}
					if (value < 0) {
						preLaunch = false;
					}

				}
			}
		} else {
			preLaunch = false;
		}

		return preLaunch;
	}

	@Override
	public boolean isActive() {

		// Checking activity also calls confirm on an active track layer.
		return trackLayer != null && trackLayer.isActive() ? trackLayer
				.confirm() : false;
	}

	@Override
	public int getZoomLevel() {
		return mapRenderer != null ? mapRenderer.getZoomLevel() : 1;
	}

	public void setZoomLevel(int level) {
		// Every overlay and the renderer must exist, which holds once applyContent has run.
		uiHost.onScaleChanged(level);
		mapRenderer.setScale(level);
		locationLayer.setScale(level);
		routeRenderer.setScale(level);
		trackLayer.setScale(level);
		reticle.setScale(level);
		downloadArea.setScale(level);
	}

	/** Closes the open map: the screen shows none until another opens. */
	@Override
	public void close() {
		resetState();
		redraw();
	}

	@Override
	public void shutdown() {
		// noMap is set before resetState, and the timer is cancelled even when no map was open.
		if (!noMap) {
			noMap = true;
			resetState();
			redraw();
		}
		if (timer != null) {
			timer.cancel();
			scrollTask = null;
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		shutdown();
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String toString() {
		return "MapLayer2D";
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable propagates unchanged;
		// the return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
