// Stand-in for the tour server behind http://tours.example/tours/ (stubs/hosts points the name at
// 127.0.0.1). It searches the tours of a data folder given to it: FOLDER/tours.txt holds one tour a
// line, "id;sport;level;locked;lat;lon;minutes;title;description", and FOLDER/ID.gpx its track.
//   GET /tours/search?mode=&origin=&radius=&difficulty=&duration=&flags=&sort=&key=
//     keeps the tours that match (modes 0 and 1: start within radius km of origin "lat,lon";
//     other modes: title contains origin; flags: sport bits 1 << sport, 0 any; difficulty -1 any;
//     duration: at most that many minutes, 0 any), sorted (0 distance, 1 title, 2 level), and
//     answers them one a line (200, text/plain, UTF-8).
//   GET /tours/track?id=&key=  answers FOLDER/ID.gpx, 404 when there is none.
// A request without a key is answered 403. Every request is recorded.
// Run, once the tests are compiled: java -cp target/test-classes tours.TourServer FOLDER [PORT]  (port 80 by default).
package tours;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import http.Host;

public class TourServer extends Host {
    private final File root;

    private TourServer(File root) {
        this.root = root;
    }

    /** Serves the tours of root on 127.0.0.1:80, as the app's URL names it. */
    public static TourServer start(File root) throws IOException, InterruptedException {
        return start(root, 80);
    }

    /** Serves on the port, once another run leaves it. */
    public static TourServer start(File root, int port) throws IOException, InterruptedException {
        TourServer ts = new TourServer(root);
        ts.server = Host.open(port, "/tours/", ts);
        return ts;
    }

    public static void main(String[] args) throws Exception {
        TourServer ts = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("tour server stand-in for " + args[0] + " on port " + ts.server.getAddress().getPort());
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Hashtable q = query(ex.getRequestURI().getRawQuery());
        byte[] body = null;
        int status = 404;
        if (((String) q.get("key")).length() == 0) {
            status = 403;
        } else if (path.equals("/tours/search")) {
            body = search(q).getBytes("UTF-8");
            status = 200;
        } else if (path.equals("/tours/track")) {
            String id = (String) q.get("id");
            File f = new File(root, id + ".gpx");
            if (id.indexOf('/') < 0 && id.indexOf("..") < 0 && f.isFile()) {
                body = Files.readAllBytes(f.toPath());
                status = 200;
            }
        }
        record(path + "?" + ex.getRequestURI().getRawQuery() + " " + status);
        Host.answer(ex, status, body, "text/plain; charset=UTF-8");
    }

    private String search(Hashtable q) throws IOException {
        int mode = number(q, "mode", 0), radius = number(q, "radius", 0), difficulty = number(q, "difficulty", -1);
        int duration = number(q, "duration", 0), flags = number(q, "flags", 0), sort = number(q, "sort", 0);
        String origin = (String) q.get("origin");
        double[] from = null;
        if (mode == 0 || mode == 1) {
            String[] c = origin.split(",");
            from = new double[] { Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim()) };
        }
        File index = new File(root, "tours.txt");
        String[] lines = index.isFile() ? new String(Files.readAllBytes(index.toPath()), "UTF-8").split("\n") : new String[0];
        Vector found = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].trim().split(";", 9);
            if (f.length < 8 || lines[i].startsWith("#")) {
                continue;
            }
            int sport = Integer.parseInt(f[1]), level = Integer.parseInt(f[2]), minutes = Integer.parseInt(f[6]);
            double km = from == null ? 0 : km(from[0], from[1], Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            if (from != null ? km > radius : f[7].toLowerCase().indexOf(origin.trim().toLowerCase()) < 0) {
                continue;
            }
            if (flags != 0 && (flags & (1 << sport)) == 0 || difficulty >= 0 && level != difficulty
                    || duration > 0 && minutes > duration) {
                continue;
            }
            Object[] tour = { lines[i].trim(), new Double(km), f[7], new Integer(level) };
            int at = found.size();
            while (at > 0 && compare((Object[]) found.elementAt(at - 1), tour, sort) > 0) {
                at--;
            }
            found.insertElementAt(tour, at);
        }
        StringBuffer answer = new StringBuffer();
        for (int i = 0; i < found.size(); i++) {
            answer.append(((Object[]) found.elementAt(i))[0]).append('\n');
        }
        return answer.toString();
    }

    private static int compare(Object[] a, Object[] b, int sort) {
        if (sort == 0) {
            return ((Double) a[1]).compareTo((Double) b[1]);
        }
        if (sort == 2 && !a[3].equals(b[3])) {
            return ((Integer) a[3]).intValue() - ((Integer) b[3]).intValue();
        }
        return ((String) a[2]).compareToIgnoreCase((String) b[2]);
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    private static int number(Hashtable q, String name, int dflt) {
        String v = (String) q.get(name);
        return v.length() == 0 ? dflt : Integer.parseInt(v.trim());
    }

    private static Hashtable query(String raw) throws IOException {
        Hashtable q = new Hashtable();
        String[] names = { "mode", "origin", "radius", "difficulty", "duration", "flags", "sort", "key", "id" };
        for (int i = 0; i < names.length; i++) {
            q.put(names[i], "");
        }
        if (raw != null) {
            String[] pairs = raw.split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                if (eq > 0) {
                    q.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }
}
