// Stand-in for the licence server that LicenseActivation asks (license.trailview.example). It
// always refuses: every request under /license/ is answered 403 with the reason, naming the
// service asked for; other paths are not its own (404).
// Run, once the tests are compiled: java -cp target/test-classes license.LicenseServer PORT  (the
// app is pointed at it by the hosts file or by the system property
// license.server=http://127.0.0.1:PORT/license/activate).
package license;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;

import http.Host;

public class LicenseServer implements HttpHandler {
    private int requests;

    /** Listens on 127.0.0.1 at the port, once another run leaves it. */
    public static HttpServer start(int port) throws Exception {
        return Host.open(port, "/license/", new LicenseServer());
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("licence stand-in on port " + server.getAddress().getPort());
    }

    public synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        requests++;
        String body = Host.read(exchange.getRequestBody());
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
        Host.answer(exchange, 403, answer, "text/plain; charset=UTF-8");
    }
}
