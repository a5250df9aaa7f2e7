/*
 * Builds the single track of points of interest that the map shows, from the current track, the
 * recording track and the tile storage within the chosen search radius. refreshPois checks cheaply
 * whether the map position, the layer or either track changed, and if so submits reloadAction to
 * the BackgroundExecutor. perform, run from NotifyTask, dispatches that reload and the add and
 * remove requests by an action code. gatherPois, which is synchronized, compares against the
 * last-seen tracks, sizes and layer, records the new ones and rebuilds poiTrack. One instance is
 * kept in a static field and created on the first getInstance.
 */
package unnamed;

public class PoiManager implements ChangeCallback, Action, PoiProvider {
    private static PoiManager instance;
    private MapState mapState;
    private Track lastTrack;
    /**
     * Compared with the track's current size to detect changes.
     */
    private int lastTrackSize;
    /**
     * Layer at the last gather; invalidate sets it to null so the next needsUpdate reports a
     * change.
     */
    private Layer lastLayer;
    private Track lastSecondaryTrack;
    private int lastSecondarySize;
    private NotifyTask reloadAction = new NotifyTask(this, new Object[] {
            new Integer(ACTION_RELOAD_POIS) });
    private NotifyTask repaintAction = new NotifyTask(this, new Object[] {
            new Integer(ACTION_REPAINT) });
    private ObserverList listeners = new ObserverList();
    /**
     * The track handed out by getTrack and refreshPois, rebuilt in place by gatherPois.
     */
    private Track poiTrack = new Track(true, null);
    /**
     * Radius passed to loadPois; 0 skips the storage entirely. Changed only by onValueChanged.
     */
    private int searchRadius = 10000;
    /**
     * Counter for generated names, per instance, so it restarts after reset.
     */
    private int poiCounter = 0;
    private PoiFileStorage storage;

    public PoiManager() {
        try {
            storage = new PoiFileStorage(AppContext.getInstance()
                    .getStoragePath(POIS));
        } catch (Exception e) {
            Log.warning("ERROR: Creating Global Poi Storage! " + e);
        }
        // Reads the current setting once so the radius matches it from the start.
        onValueChanged(SEARCH_MODE);
    }

    private static final int ACTION_REMOVE_WAYPOINT = 1;
    private static final int ACTION_ADD_WAYPOINT = 2;
    private static final int ACTION_RELOAD_POIS = 3;
    private static final int ACTION_REPAINT = 4;
    private static final String POIS = "pois";
    private static final String SEARCH_MODE = "waypoints.searchmode";
    /**
     * Indexed by the search mode; for example, index 2 gives 10000.
     */
    private static final int[] RADII = { 0, 1000, 10000, 25000, 50000 };

    /**
     * The search radius follows the "waypoints.searchmode" setting, an index into
     * Resources.searchRadii; "nur vom Track" (0) reads no waypoint files.
     */
    public void onValueChanged(String key) {
        if (!SEARCH_MODE.equals(key)) {
            return;
        }
        try {
            String mode = PropertyManager.getInstance().getProperty(SEARCH_MODE);
            int index = -1;
            // There is no break, so if labels repeat, the last match wins.
            for (int i = 0; i < Resources.searchRadii.length; i++) {
                if (Resources.searchRadii[i].equals(mode)) {
                    index = i;
                }
            }
            // A setting that is not one of the labels is read as a number; a non-numeric value
            // throws and is logged, and the radius stays unchanged.
            if (index < 0 && mode != null) {
                index = Integer.parseInt(mode.trim());
            }
            // Indexes out of range are ignored; only a real change triggers invalidate and so a
            // reload.
            if (index >= 0 && index < RADII.length && RADII[index] != searchRadius) {
                searchRadius = RADII[index];
                invalidate();
            }
        } catch (Exception e) {
            Log.warning("ERROR: " + SEARCH_MODE + " " + e);
        }
    }

    /**
     * params[0] holds the action code as an Integer. Add and remove also carry the waypoint in
     * params[1] and an optional Runnable in params[2], which runs on the UI thread after the
     * change. Exceptions, including failed casts, are logged with the action code.
     */
    public void perform(Object data) {
        Object[] params = (Object[]) data;
        int action = 0;
        try {
            action = ((Integer) params[0]).intValue();
            switch (action) {
            case ACTION_REPAINT:
                if (mapState != null) {
                    mapState.refresh();
                } else {
                    // kann sein, dass der MapState noch gar nicht geladen wurde
                    mapState = AppContext.getInstance().getMapState();
                    if (mapState != null) {
                        mapState.refresh();
                    }
                }
                break;
            case ACTION_ADD_WAYPOINT:
                addWaypoint((Waypoint) params[1]);
                if (params[2] != null) {
                    GuiMaster.runOnUiThread((Runnable) params[2]);
                }
                break;
            case ACTION_REMOVE_WAYPOINT:
                removeWaypoint((Waypoint) params[1]);
                if (params[2] != null) {
                    GuiMaster.runOnUiThread((Runnable) params[2]);
                }
                GuiMaster.runOnUiThread(repaintAction);
                if (mapState != null) {
                    mapState.refresh();
                } else {
                    // kann sein, dass der MapState noch gar nicht geladen wurde
                    mapState = AppContext.getInstance().getMapState();
                    if (mapState != null) {
                        mapState.refresh();
                    }
                }
                break;
            case ACTION_RELOAD_POIS:
                // A null lastLayer means invalidate was called, so the map repaints even if the
                // count stays the same; otherwise it repaints only when gatherPois changed the
                // number of points.
                boolean needsRefresh = lastLayer == null;
                int lastSize = poiTrack.getPoints().size();
                gatherPois();
                int newSize = poiTrack.getPoints().size();
                if (!needsRefresh && lastSize == newSize) {
                    break;
                }
                GuiMaster.runOnUiThread(repaintAction);
                break;
            }
        } catch (Exception e) {
            Log.warning("ERROR: Action " + action + " " + e);
        }
    }

    /**
     * Gathers the POIs again first when the map moved or a track changed.
     */
    public Track getTrack() {
        // Runs the gather on the caller's thread, unlike refreshPois.
        return gatherPois();
    }

    /**
     * Dropping lastLayer makes needsUpdate report a change, so refreshPois schedules a reload
     * whenever the map state and track manager exist.
     */
    public void invalidate() {
        lastLayer = null;
        refreshPois();
    }

    /**
     * Returns at once; the removal runs in the background through perform.
     */
    public void removePoi(Waypoint wp, Runnable callback) {
        NotifyTask action = new NotifyTask(this, new Object[] {
                new Integer(ACTION_REMOVE_WAYPOINT), wp, callback });
        BackgroundExecutor.submit(action);
    }

    /**
     * Never waits for loading. It returns the current poiTrack and, when something changed, queues
     * reloadAction, which may repaint later.
     */
    public Track refreshPois() {
        PluginHost context = AppContext.getInstance();
        if (context == null || context.getMapState() == null
                || context.getTrackManager() == null) {
            return poiTrack;
        }
        MapState ms = context.getMapState();
        TrackManager trackManager = AppContext.getInstance().getTrackManager();
        GeoPosition position = ms.getPosition();
        Track primaryTrack = trackManager.getCurrentTrack();
        Layer layer = ms.getLayer();
        Track secondaryTrack = trackManager.getRecordingTrack();
        if (storage.needsReload(position)
                || needsUpdate(primaryTrack, lastTrack, lastTrackSize, layer)
                || needsUpdate(secondaryTrack, lastSecondaryTrack,
                        lastSecondarySize, layer)) {
            BackgroundExecutor.submit(reloadAction);
        }
        return poiTrack;
    }

    public void addPoi(Waypoint wp, Runnable callback) {
        // A priority of at least 1 lets PoiFileStorage.removeWaypoint match the point in its tile
        // file later.
        if (wp.getPriority() == 0) {
            wp.priority = 1;
        }
        // Shown immediately; storing and the full gather follow in the background.
        poiTrack.getPoints().add(wp);
        BackgroundExecutor.submit(new NotifyTask(this, new Object[] {
                new Integer(ACTION_ADD_WAYPOINT), wp, callback }));
    }

    /**
     * Adds a waypoint at the map position.
     */
    public void addPoiAtMapPosition(Runnable callback) {
        MapState ms = AppContext.getInstance().getMapState();
        if (ms != null && ms.getPosition() != null) {
            addPoi(new Waypoint(ms.getPosition(), null, null), callback);
        }
    }

    /**
     * Centres the map on the waypoint and marks it.
     */
    public void select(Waypoint wp) {
        MapState ms = AppContext.getInstance().getMapState();
        if (ms != null) {
            Track.attach(wp, ms.getLayer());
            ms.setDestination(wp, true);
        }
    }

    public void dispatch(Runnable action) {
        Dispatcher.dispatch(((Dispatcher) null), action);
    }

    public boolean isValid(Waypoint wp) {
        return WaypointValidator.isValid(wp);
    }

    private boolean removeWaypoint(Waypoint wp) {
        boolean success = storage.removeWaypoint(wp);
        gatherPois();
        return success;
    }

    /**
     * An unnamed point is named "Wegpunkt" plus a running number. While a recording track exists,
     * the point goes into that track and not into the storage.
     */
    private void addWaypoint(Waypoint wp) {
        if (!wp.hasName()) {
            wp.setName("Wegpunkt " + (++poiCounter));
        }
        Track recordingTrack = AppContext.getInstance().getTrackManager()
                .getRecordingTrack();
        if (recordingTrack != null) {
            recordingTrack.addPoint((GeoPosition) wp);
        } else {
            storage.saveWaypoint(wp);
        }
        gatherPois();
    }

    /**
     * Reports a change unless the layer is the same non-null one as at the last gather and the
     * track matches: both null, or both present with an unchanged point count. Example: with the
     * same layer and lastTrackSize 120, a track of 120 points gives false, and one of 121 gives
     * true.
     */
    public boolean needsUpdate(Track track, Track lastTrack, int lastTrackSize,
            Layer layer) {
        boolean updateRequired = true;
        if (layer == null || (layer != lastLayer)) {
        } else if (lastTrack == null || track == null) {
            if (lastTrack == track) {
                updateRequired = false;
            }
        } else {
            if (lastTrackSize == track.getPoints().size()) {
                updateRequired = false;
            }
        }
        return updateRequired;
    }

    /**
     * Returns poiTrack unchanged when neither the storage nor either track needs an update.
     * Exceptions are logged and the current poiTrack is returned.
     */
    private synchronized Track gatherPois() {
        try {
            PluginHost context = AppContext.getInstance();
            if (context == null) {
                return poiTrack;
            }
            MapState ms = context.getMapState();
            if (ms == null) {
                return poiTrack;
            }
            GeoPosition position = ms.getPosition();
            Track primaryTrack = AppContext.getInstance().getTrackManager()
                    .getCurrentTrack();
            Layer layer = ms.getLayer();
            Track secondaryTrack = AppContext.getInstance().getTrackManager()
                    .getRecordingTrack();
            if (!storage.needsReload(position)
                    && !needsUpdate(primaryTrack, lastTrack, lastTrackSize,
                            layer)
                    && !needsUpdate(secondaryTrack, lastSecondaryTrack,
                            lastSecondarySize, layer)) {
                return poiTrack;
            }
            // The snapshot is taken before rebuilding, so the next check compares against this
            // state.
            lastTrack = primaryTrack;
            lastTrackSize = primaryTrack != null ? primaryTrack.getPoints()
                    .size() : 0;
            lastLayer = layer;
            lastSecondaryTrack = secondaryTrack;
            lastSecondarySize = lastSecondaryTrack != null ? lastSecondaryTrack
                    .getPoints().size()
                    : 0;
            ObjectList pois = new ObjectList();
            poiTrack.setLayer(layer);
            ObjectList list;
            int i, size;
            // Route points come first, possibly with a doc entry (see copyPois), followed by every
            // track point.
            if (primaryTrack != null) {
                copyPois(primaryTrack, pois);
                list = primaryTrack.getPoints();
                Object[] array = list.toArray();
                size = list.size();
                for (i = 0; i < size; i++) {
                    pois.add(array[i]);
                }
            }
            if (secondaryTrack != null) {
                list = secondaryTrack.getPoints();
                Object[] array = list.toArray();
                size = list.size();
                for (i = 0; i < size; i++) {
                    pois.add(array[i]);
                }
            }
            // loadPois copies the cached storage points into pois, unless it has recorded a
            // failure.
            if (searchRadius > 0) {
                storage.loadPois(position, searchRadius, pois);
            }
            size = pois.size();
            Object[] array = pois.toArray();
            for (i = 0; i < size; i++) {
                // Each point is handed to poiTrack.addPoi before the new list replaces poiTrack's
                // points.
                poiTrack.addPoi((Waypoint) array[i]);
            }
            poiTrack.setPoints(pois);
        } catch (Exception e) {
            Log.warning("ERROR: getPois(...) " + e);
            e.printStackTrace();
        }
        return poiTrack;
    }

    /**
     * Copies the track's route points into pois. If the first one is not documented and the track
     * has a non-empty "doc" attribute, a new Waypoint takes its place, with the track id and the
     * description prefixed by "doc=<value>;". For example, doc "x" and description "Start" give
     * "doc=x;Start". The route list itself keeps the original point.
     */
    private static void copyPois(Track track, ObjectList pois) {
        ObjectList waypoints = track.routePoints;
        int n = waypoints.size();
        Object[] items = new Object[n];
        System.arraycopy(waypoints.toArray(), 0, items, 0, n);
        if (n > 0) {
            Waypoint first = (Waypoint) items[0];
            if (!first.isDocumented()) {
                String attributeValue = track.getAttributes().getAttribute(
                        "doc");
                if (attributeValue != null && attributeValue.length() > 0) {
                    String documentation = "doc=" + attributeValue + ";";
                    Waypoint doc = new Waypoint(first, documentation
                            + first.getDescription(), track.getId());
                    items[0] = doc;
                }
            }
            for (int i = 0; i < n; i++) {
                pois.add(items[i]);
            }
        }
    }

    /**
     * Drops the singleton; the next getInstance builds a new one, which reads the setting again.
     */
    public static void reset() {
        instance = null;
    }

    public static PoiManager getInstance() {
        if (instance == null) {
            instance = new PoiManager();
        }
        return instance;
    }
}
