/*
 * Keeps waypoints in files that each cover a 0.25 by 0.25 degree tile, and serves those near a
 * position. loadPois reads every tile file around a position into the in-memory cache track, then
 * adds the pending persistent waypoints and copies the result into the caller's list. saveWaypoint
 * and removeWaypoint change the cache or the tile files and set dirty. needsReload reports dirty,
 * or a move of 2000 or more from the last load centre. These three methods are synchronized on the
 * storage, and one failed tile read sets loadFailed for good.
 */
package unnamed;

public class PoiFileStorage implements Closeable {
    /**
     * Position of the last full load; null forces the next needsReload and loadPois to reload.
     */
    private GeoPosition center;
    /**
     * Radius of the last full load; a different radius also forces a full load.
     */
    private double lastRadius;
    private int reloadDistance = 2000;
    Track cache = new Track(false, null);
    private ObjectList pendingPois = new ObjectList();
    /**
     * Set by every save or remove and cleared at the start of loadPois.
     */
    private boolean dirty = false;
    private boolean loadFailed = false;
    private String basePath;

    public PoiFileStorage(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Non-persistent waypoints are removed from the file of their own tile. The file is read, and
     * the first point with the same text, a priority above zero on both sides and an equal
     * property 0 is removed; the file is then saved. Returns false when no point matches.
     * Persistent ones are only dropped from memory.
     */
    public synchronized boolean removeWaypoint(Waypoint wp) {
        dirty = true;
        if (!wp.isPersistent()) {
            String storageFile = StringUtil.getPrefix(basePath)
                    + tileFileName(wp.getLatitude(), wp.getLongitude());
            Track track = new Track(true, storageFile, false);
            ObjectList pois = track.getPoints();
            int i;
            int size = pois.size();
            Object[] array = pois.toArray();
            for (i = 0; i < size; i++) {
                Waypoint poi = (Waypoint) array[i];
                if (poi.toString().equals(wp.toString())) {
                    if (poi.getPriority() > 0 && wp.getPriority() > 0
                            && poi.getProperty(0).equals(wp.getProperty(0))) {
                        pois.removeAt(i);
                        track.save(Track.FORMAT_TRK);
                        // Clearing center makes the next needsReload true, so the cache is rebuilt
                        // from the changed file.
                        center = null;
                        return true;
                    }
                }
            }
            return false;
        } else {
            cache.getPoints().removeElement(wp);
            pendingPois.removeElement(wp);
            center = null;
            return true;
        }
    }

    /**
     * Persistent waypoints stay in memory in pendingPois and are added back to the cache on every
     * load. The others are written to their tile file before the next load can read it.
     */
    public synchronized void saveWaypoint(Waypoint wp) {
        dirty = true;
        String storageFile = StringUtil.getPrefix(basePath)
                + tileFileName(wp.getLatitude(), wp.getLongitude());
        // Added to the cache too, because loadPois skips the files when position and radius are
        // unchanged and then copies only the cache.
        cache.getPoints().add(wp);
        if (wp.isPersistent()) {
            pendingPois.add(wp);
        } else {
            new PoiFileSaveTask(this, storageFile, 515, storageFile, wp)
                    .execute();
        }
    }

    /**
     * True when the cache may be stale: something was saved or removed, or the position left the
     * loaded range.
     */
    public boolean needsReload(GeoPosition position) {
        return isOutOfRange(position) || dirty;
    }

    /**
     * Out of range when no load has happened yet, when the position is unknown, or when it lies at
     * least reloadDistance from center. The distance is truncated to int first, so 1999.9 still
     * counts as in range.
     */
    private boolean isOutOfRange(GeoPosition position) {
        return (center == null || position == null || (int) position
                .distanceTo(center) >= reloadDistance);
    }

    /**
     * dirty is cleared first. After a recorded load failure this always returns false and leaves
     * pois unfilled. Within range of center and with the same radius, only the cache is copied.
     */
    public synchronized boolean loadPois(GeoPosition position, double distance,
            ObjectList pois) {
        dirty = false;
        if (loadFailed) {
            return false;
        } else if (position == null || (!isOutOfRange(position) && distance == lastRadius)) {
            ListUtil.copy(cache.getPoints(), pois);
            return false;
        }
        // From here on a full load runs: the cache is emptied and refilled from the tile files.
        center = position;
        lastRadius = distance;
        ObjectList cachePois = cache.getPoints();
        cachePois.clear();
        final double step = 0.25;
        // Each edge is found by stepping one tile at a time from the position's tile border until
        // a point lies beyond distance, for at most five checks; see findEdge.
        GeoPosition start = findEdge(true, position, -step, distance);
        double southernEdge = start.getLatitude();
        GeoPosition end = findEdge(true, position, step, distance);
        double northernEdge = end.getLatitude();
        double westernEdge = findEdge(false, position, -step, distance)
                .getLongitude();
        double easternEdge = findEdge(false, position, step, distance)
                .getLongitude();
        start = new GeoPosition(southernEdge, position.getLongitude(),
                (float) 0.0);
        end = new GeoPosition(northernEdge, position.getLongitude(),
                (float) 0.0);
        String base = StringUtil.getPrefix(basePath);
        // load every tile file that covers the search area
        while (southernEdge < northernEdge) {
            for (double longitude = westernEdge; longitude < easternEdge; longitude += step) {
                String storageFile = base
                        + tileFileName(southernEdge, longitude);
                try {
                    if (!FileCheck.exists(storageFile)) {
                    } else {
                        // Each existing file is read by a StreamReaderTask that receives this
                        // storage.
                        new StreamReaderTask(this, storageFile, 1, 1, this)
                                .execute();
                    }
                } catch (Exception e) {
                    // After a failure, every later loadPois returns false without touching the
                    // caller's list.
                    loadFailed = true;
                    Log.warning("Load POI File \"" + storageFile + "\" failed! "
                            + e);
                }
            }
            southernEdge += step;
        }
        // Persistent waypoints are appended after the file points on each full load.
        int size = pendingPois.size();
        Object[] array = pendingPois.toArray();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                cachePois.add(array[i]);
            }
        }
        ListUtil.copy(cache.getPoints(), pois);
        return true;
    }

    /**
     * Lower border of the 0.25 degree tile that contains value, in degrees. The int cast truncates
     * toward zero: 48.37 gives 193 quarters, 4825 hundredths and so 48.25, while -0.1 gives 0.0.
     */
    public static double tileOrigin(double value) {
        return ((int) (value * 4)) * 25 / 100.0;
    }

    /**
     * The name is built from the tile border in hundredths of a degree: the latitude is padded to
     * four digits after N or S, and the longitude to five after E or W. Example: 48.37, 11.6 give
     * quarters 193 and 46, so "N4825E01150.trk"; a latitude of -0.3 gives -1 quarter, so "S0025".
     */
    public static String tileFileName(double latitude, double longitude) {
        StringBuffer sb = new StringBuffer();
        int lat = ((int) (latitude * 4)) * 25;
        int lon = ((int) (longitude * 4)) * 25;
        if (lat < 0) {
            sb.append("S");
            appendPadded(sb, lat * -1, 4);
        } else {
            sb.append("N");
            appendPadded(sb, lat, 4);
        }
        if (lon < 0) {
            sb.append("W");
            appendPadded(sb, lon * -1, 5);
        } else {
            sb.append("E");
            appendPadded(sb, lon, 5);
        }
        sb.append(".trk");
        return sb.toString();
    }

    /**
     * Left-pads with zeros up to digits characters; longer numbers are appended unpadded.
     */
    private static void appendPadded(StringBuffer sb, int number, int digits) {
        String str = String.valueOf(number);
        int n = digits - str.length();
        for (int i = 0; i < n; i++) {
            sb.append("0");
        }
        sb.append(str);
    }

    /**
     * north selects the latitude axis, and false the longitude. The coordinate starts at its tile
     * border, one tile further on for a positive increase, and moves by increase until the point
     * lies more than distance from position. After five checks without that, the last checked
     * point is returned, so an edge lies at most 1.0 degree below or 1.25 above the tile border.
     */
    private static GeoPosition findEdge(boolean north, GeoPosition position,
            double increase, double distance) {
        double lat = north ? tileOrigin(position.getLatitude()) : position
                .getLatitude();
        double lon = !north ? tileOrigin(position.getLongitude()) : position
                .getLongitude();
        if (increase > 0) {
            if (north) {
                lat += increase;
            } else {
                lon += increase;
            }
        }
        // Reused for each check; the coordinate on the other axis stays at the position's own
        // value.
        GeoPosition location = new GeoPosition(0.0, 0.0, 0.0f);
        for (int i = 0; i < 5; i++) {
            location.setLatitude(lat);
            location.setLongitude(lon);
            if (position.distanceTo(location) > distance) {
                break;
            } else {
                if (north) {
                    lat += increase;
                } else {
                    lon += increase;
                }
            }
        }
        return location;
    }

    // API Closeable
    public void init() {
    }

    public void close() {
    }
}
