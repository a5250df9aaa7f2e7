package unnamed;

/**
 * Where the map screen shows status messages.
 */
public interface StatusLogger {
}
