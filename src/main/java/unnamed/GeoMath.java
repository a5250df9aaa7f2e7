/*
 * Static geometry helpers on integer screen points and GeoPosition values: a bearing in degrees,
 * an area estimate from two corners, the squared distance from a point to a segment, and a
 * bisection search for the segment point nearest a target. That search picks the wider axis and
 * runs one of two mirrored private searches. reset clears the shared static lastPoint and
 * lastValues.
 */
package unnamed;

public class GeoMath {
    private static GeoPosition lastPoint;
    private static long lastTime = 0L;
    private static float[] lastValues = new float[2];

    /**
     * The int cast truncates toward zero before negatives get 360 added, so -90 becomes 270 and
     * -0.4 becomes 0.
     */
    public static int bearingDegrees(int sx, int sy, int ex, int ey) {
        int degrees = (int) Math.toDegrees(MathUtil.atan2(ey - sy, ex - sx));

        if (degrees < 0) {
            degrees += 360;
        }

        return degrees;
    }

    public static void reset() {
        lastPoint = null;
        lastValues = null;
    }

    /**
     * The two built corners share a's latitude and a's longitude respectively. The product is the
     * side along a's parallel times the side along a's meridian, divided by 1,000,000. A null
     * argument gives 0.0.
     */
    public static double quadArea(GeoPosition a, GeoPosition b) {
        double result = 0.0;

        if ((a != null) && (b != null)) {
            GeoPosition localPoint1 = new GeoPosition(a.getLatitude(), b.getLongitude(), 0.0F);
            GeoPosition localPoint2 = new GeoPosition(b.getLatitude(), a.getLongitude(), 0.0F);
            result = a.distanceTo(localPoint1) * a.distanceTo(localPoint2) / 1000000.0D;
        }

        return result;
    }

    public static int pointSegmentDistance(Waypoint segStart, Waypoint segEnd, Waypoint needle, int[] nearestPoint) {
        return segmentDistanceSq(segStart.x, segStart.y, segEnd.x, segEnd.y, needle.x, needle.y);
    }

    /**
     * When a and b are the same object, out gets -1, -1. For a = (0, 0), b = (10, 4) the
     * differences are -10 and -4, so x is searched with slope 0.4.
     */
    public static void findNearestPoint(int sx, int sy, Waypoint a, Waypoint b, int[] out) {
        double d1 = a.x - b.x;
        double d2 = a.y - b.y;

        if (a == b) {
            out[0] = -1;
            out[1] = -1;
            return;
        }

        if (Math.abs(d1) >= Math.abs(d2)) {
            searchAlongX(sx, sy, a, b, d2 / d1, out);
        } else {
            searchAlongY(sx, sy, a, b, d1 / d2, out);
        }
    }

    // Bisects the x range of the segment, keeping the point closest to (sx, sy) in out.
    private static int searchAlongX(int sx, int sy, Waypoint a, Waypoint b, double slope, int[] out) {
        int startX;
        int startY;
        int low;
        int probe;
        int high;
        int diff;

        // The search starts at the endpoint with smaller x. The first probe is the far end and
        // every later probe is a midpoint, so for x from 0 to 8 the second probe is 4 whichever
        // way the first comparison went.
        if (a.x > b.x) {
            low = b.x;
            high = a.x;
            diff = MathUtil.distance(sx, sy, b.x, b.y);
            probe = a.x;
            startX = b.x;
            startY = b.y;
        } else {
            low = a.x;
            high = b.x;
            diff = MathUtil.distance(sx, sy, a.x, a.y);
            probe = b.x;
            startX = a.x;
            startY = a.y;
        }

        out[0] = startX;
        out[1] = startY;
        boolean toggle = true;

        while (high - low > 1) {
            int currY = (int) ((probe - startX) * slope) + startY;
            int currDiff = MathUtil.distance(probe, currY, sx, sy);

            if (currDiff < diff) {
                out[0] = probe;
                out[1] = currY;

                // An improving probe flips toggle, which switches which half is dropped next: the
                // upper half when toggle is true, the lower half when it is false.
                if (toggle) {
                    toggle = false;
                } else {
                    toggle = true;
                }
            } else {
                currDiff = diff;
            }

            if (toggle) {
                high = probe = (low + high) >> 1;
            } else {
                low = probe = (low + high) >> 1;
            }
            diff = currDiff;
        }

        return diff;
    }

    // Bisects the y range of the segment, keeping the point closest to (sx, sy) in out.
    private static int searchAlongY(int sx, int sy, Waypoint a, Waypoint b, double slope, int[] out) {
        int startX;
        int startY;
        int low;
        int probe;
        int high;
        int diff;

        if (a.y > b.y) {
            low = b.y;
            high = a.y;
            diff = MathUtil.distance(sx, sy, b.x, b.y);
            probe = a.y;
            startX = b.x;
            startY = b.y;
        } else {
            low = a.y;
            high = b.y;
            diff = MathUtil.distance(sx, sy, a.x, a.y);
            probe = b.y;
            startX = a.x;
            startY = a.y;
        }

        out[0] = startX;
        out[1] = startY;
        boolean toggle = true;

        while (high - low > 1) {
            // Here slope is the change in x per unit of y.
            int currX = (int) ((probe - startY) * slope) + startX;
            int currDiff = MathUtil.distance(currX, probe, sx, sy);

            if (currDiff < diff) {
                out[0] = currX;
                out[1] = probe;

                if (toggle) {
                    toggle = false;
                } else {
                    toggle = true;
                }
            } else {
                currDiff = diff;
            }

            if (toggle) {
                high = probe = (low + high) >> 1;
            } else {
                low = probe = (low + high) >> 1;
            }
            diff = currDiff;
        }

        return diff;
    }

    /** Squared pixel distance between two points. */
    public static int squaredDistance(int x1, int y1, int x2, int y2) {
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }

    /**
     * (px, py) and (x1, y1) are the segment ends and (x2, y2) is the point. For segment
     * (0,0)-(10,0) and point (5,3): the first dot is 50, then dot is 50, projected is 2500/100 =
     * 25, and the result is 25 + 9 - 25 = 9.
     */
    public static int segmentDistanceSq(int px, int py, int x1, int y1, int x2, int y2) {
        int x10 = x1 - px;
        int y10 = y1 - py;
        int x20 = x2 - px;
        int y20 = y2 - py;
        int projected;

        // A non-positive dot means the point lies behind (px, py), so its squared distance to that
        // end is returned. This branch also catches a zero-length segment before any division.
        if (x20 * x10 + y20 * y10 <= 0) {
            projected = 0;
        } else {
            x20 = x10 - x20;
            y20 = y10 - y20;
            int dot = x20 * x10 + y20 * y10;
            projected = dot <= 0 ? 0 : dot * dot / (x10 * x10 + y10 * y10);
        }

        int result = y20 * y20 + x20 * x20 - projected;
        return result >= 0 ? result : 0;
    }

}
