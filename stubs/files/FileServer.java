// Stand-in for the file server behind http://files.example/net (and any other host name that
// stubs/hosts points at 127.0.0.1 for plain files): it serves the files of a folder given to it,
// the request path read below that folder ("/net/maps/x/map.txt" -> FOLDER/net/maps/x/map.txt).
// It speaks HTTP/1.1 as HttpFetcher expects: a status line with its reason, an exact
// Content-Length (0 for errors), the request's FeedbackUrl header sent back, a "fileversion"
// header when a data version is set, and keep-alive. A missing file is answered 404. Every
// request is recorded. Run, once the tests are compiled (it uses stubs/http):
// java -cp target/test-classes files.FileServer FOLDER [PORT]  (port 80 by default).
package files;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import http.Host;

public class FileServer extends Host {
    private final File root;
    private int version;

    private FileServer(File root) {
        this.root = root;
    }

    /** Serves root on 127.0.0.1:80, as the app's http URLs name it. */
    public static FileServer start(File root) throws IOException, InterruptedException {
        return start(root, 80);
    }

    /** Serves root on the port, once another run leaves it. */
    public static FileServer start(File root, int port) throws IOException, InterruptedException {
        FileServer fs = new FileServer(root);
        fs.server = Host.open(port, "/", fs);
        return fs;
    }

    public static void main(String[] args) throws Exception {
        FileServer fs = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("file server stand-in for " + args[0] + " on port " + fs.server.getAddress().getPort());
    }

    /** The data version sent as "fileversion"; 0 sends none. */
    public synchronized void setVersion(int version) {
        this.version = version;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = new File(root, path);
        boolean found = path.indexOf("..") < 0 && f.isFile();
        byte[] body = found && "GET".equals(ex.getRequestMethod()) ? Files.readAllBytes(f.toPath()) : new byte[0];
        int status = !found ? 404 : ("GET".equals(ex.getRequestMethod()) ? 200 : 405);
        synchronized (this) {
            record(ex.getRequestMethod() + " " + path + " " + status);
            if (version != 0) {
                ex.getResponseHeaders().set("fileversion", String.valueOf(version));
            }
        }
        String feedback = ex.getRequestHeaders().getFirst("FeedbackUrl");
        if (feedback != null) {
            ex.getResponseHeaders().set("FeedbackUrl", feedback);
        }
        Host.answer(ex, status, body, null);
    }
}
