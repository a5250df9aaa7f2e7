package unnamed;

/**
 * Integer math for screen coordinates.
 */
public class MathUtil {
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static int round(float value) {
        return Math.round(value);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /** Distance between two points, rounded to whole pixels. */
    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    /** True when both coordinates differ by at most tolerance. */
    public static boolean isNear(int x1, int y1, int x2, int y2, int tolerance) {
        return abs(x1 - x2) <= tolerance && abs(y1 - y2) <= tolerance;
    }
}
