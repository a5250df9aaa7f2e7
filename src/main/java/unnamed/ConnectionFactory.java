/*
 * Pass-through to Connector.open with one method for each overload; openConnection behaves the
 * same as open with a mode.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;

/**
 * The app's way to open connections; see Connector for the schemes.
 */
public class ConnectionFactory {
    public static Object open(String url) throws IOException {
        return Connector.open(url);
    }

    public static Object open(String url, int mode) throws IOException {
        return Connector.open(url, mode);
    }

    public static Object open(String url, int mode, boolean timeouts) throws IOException {
        // When timeouts is true, the caller wants timeout exceptions, as Connector defines.
        return Connector.open(url, mode, timeouts);
    }

    public static Object openConnection(String url, int mode) throws IOException {
        return Connector.open(url, mode);
    }
}
