package javax.microedition.io;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;

import unnamed.BtSppConnection;

/**
 * Opens a connection by the scheme of its URL: "file://" gives a FileConnection, "http://" and
 * "https://" an HttpConnection, "socket://" a SocketConnection,
 * "comm:" a CommConnection and "btspp://" a BtSppConnection.
 */
public class Connector {
    public static final int READ = 1;
    public static final int READ_WRITE = 3;

    public static Object open(String url) throws IOException {
        return open(url, READ_WRITE, false);
    }

    public static Object open(String url, int mode) throws IOException {
        return open(url, mode, false);
    }

    public static Object open(String url, int mode, boolean timeouts) throws IOException {
        if (url.startsWith("file:")) {
            return new FileConnection(url);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new HttpConnection(url);
        }
        if (url.startsWith("socket://")) {
            return new SocketConnection(url, timeouts);
        }
        if (url.startsWith("comm:")) {
            return new CommConnection(url);
        }
        if (url.startsWith("btspp://")) {
            return new BtSppConnection(url);
        }
        throw new IOException("No connection for \"" + url + "\"");
    }
}
