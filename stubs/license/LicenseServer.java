// Stand-in for the licence server that LicenseActivation asks (license.trailview.example). It
// always refuses: every request under /license/ is answered 403 with the reason, naming the
// service asked for; other paths are not its own (404).
// Run: java stubs/license/LicenseServer.java PORT  (the app is pointed at it by the hosts file or
// by the system property license.server=http://127.0.0.1:PORT/license/activate).
package license;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class LicenseServer implements HttpHandler {
    private int requests;

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/license/", new LicenseServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("licence stand-in on port " + server.getAddress().getPort());
    }

    public synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        requests++;
        String body = read(exchange.getRequestBody());
        String service = "?";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("service")) {
                service = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        System.out.println("licence request " + requests + ": " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI() + " " + body);
        byte[] answer = ("Keine Lizenz f\u00fcr \"" + service + "\" erteilt.").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(403, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }
}
