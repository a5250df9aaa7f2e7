// Stand-in for the web hosts the app talks to besides files and licences: the message server that
// addressed navigation messages and live tracking are posted to (www.livetrack.example, or any
// address that stubs/hosts points at 127.0.0.1), and the count server of the terms
// (trailview.example/trailview/ncount.jsp). Every request is recorded as "METHOD host/path"; a POST
// puts its body into the mailbox of that address, a GET hands the addressee what waits there (one
// message a line) and empties it. Run, once the tests are compiled:
// java -cp target/test-classes messages.MessageServer [PORT]  (80 by default).
package messages;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import http.Host;

public class MessageServer extends Host {
    private final Vector posts = new Vector();
    private final Hashtable mailboxes = new Hashtable();

    /** Listens on 127.0.0.1:80, as the app's http URLs name it. */
    public static MessageServer start() throws IOException, InterruptedException {
        return start(80);
    }

    /** Listens on the port, once another run leaves it. */
    public static MessageServer start(int port) throws IOException, InterruptedException {
        MessageServer ms = new MessageServer();
        ms.server = Host.open(port, "/", ms);
        return ms;
    }

    public static void main(String[] args) throws Exception {
        MessageServer ms = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("message server stand-in on port " + ms.server.getAddress().getPort());
    }

    /** How many requests went to host + path (e.g. "trailview.example/trailview/ncount.jsp"). */
    public synchronized int count(String address) {
        int n = 0;
        String[] r = requests();
        for (int i = 0; i < r.length; i++) {
            if (r[i].substring(r[i].indexOf(' ') + 1).equals(address)) {
                n++;
            }
        }
        return n;
    }

    /** The bodies posted to host + path so far, in order, each with the time it came (ms). */
    public synchronized Vector posted(String address) {
        Vector found = new Vector();
        for (int i = 0; i < posts.size(); i++) {
            String[] p = (String[]) posts.elementAt(i);
            if (p[1].equals(address)) {
                found.addElement(new Object[] { p[2], Long.valueOf(p[0]) });
            }
        }
        return found;
    }

    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":.*", "").toLowerCase();
        String address = host + ex.getRequestURI().getPath();
        String body = Host.read(ex.getRequestBody());
        byte[] answer;
        synchronized (this) {
            record(ex.getRequestMethod() + " " + address);
            StringBuffer box = (StringBuffer) mailboxes.get(address);
            if ("POST".equals(ex.getRequestMethod())) {
                posts.addElement(new String[] { String.valueOf(System.currentTimeMillis()), address, body });
                if (box == null) {
                    mailboxes.put(address, box = new StringBuffer());
                }
                box.append(body).append('\n');
                answer = new byte[0];
            } else {
                answer = (box == null ? "" : box.toString()).getBytes("UTF-8");
                mailboxes.remove(address);
            }
        }
        Host.answer(ex, 200, answer, "text/plain; charset=UTF-8");
    }
}
