/*
 * Checked exception that carries only a descriptive message.
 */
package unnamed;

public class GpsDataException extends Exception {

    /**
     * Constructor
     *
     * @param message description
     */
    public GpsDataException(String message) {
        super(message);
    }
}
