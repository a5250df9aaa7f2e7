// What the stand-ins for outside web hosts (files, tours, messages, licence) share: an HTTP server
// of their own on 127.0.0.1, opened once the port is free (another run may hold it a while), the
// record of the requests it took, and the plain ways they read a request and answer it.
package http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Vector;

public abstract class Host implements HttpHandler {
    protected HttpServer server;
    private final Vector requests = new Vector();

    public void stop() {
        server.stop(0);
    }

    /** The requests so far, as each stand-in records them. */
    public synchronized String[] requests() {
        String[] r = new String[requests.size()];
        requests.copyInto(r);
        return r;
    }

    protected synchronized void record(String request) {
        requests.addElement(request);
    }

    /** Serves the handler under path on 127.0.0.1:port; waits up to three minutes while another run holds the port. */
    public static HttpServer open(int port, String path, HttpHandler handler) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext(path, handler);
                server.start();
                return server;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** A request body as UTF-8 text. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** Answers status with the body (none when null or empty) of the content type (none for null), and ends the exchange. */
    public static void answer(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
