package unnamed;

/**
 * Tells a waypoint that can be stored: one with a known position.
 */
public class WaypointValidator {
	public static boolean isValid(Waypoint wp) {
		return wp != null && wp.isValid();
	}
}
