package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.microedition.io.HttpConnection;

/**
 * Licence activation: sends a request for a service's licence to the licence server and tells the
 * user its answer. The app can verify no licence the server might send, so an activation never
 * unlocks anything here: the gated screen is not shown and the licence state stays as it is.
 * The server's address can be set with the system property "license.server".
 */
public class LicenseActivation implements Runnable {
    public static final Request defaultRequest = new Request("tour", null);

    private static LicenseActivation instance;
    private Request request;
    private String answer;

    public static synchronized LicenseActivation getInstance() {
        if (instance == null) {
            instance = new LicenseActivation();
        }
        return instance;
    }

    static String getServer() {
        return System.getProperty("license.server", "http://license.trailview.example/license/activate");
    }

    /** Sends request in the background and shows the answer when it is there. */
    public synchronized void start(Request request) {
        this.request = request;
        Dialogs.showTimedInfo("Lizenz-Aktivierung", "Die Lizenz wird angefragt...", 2000);
        BackgroundExecutor.execute(this);
    }

    public void run() {
        Request r = request;
        String text;
        try {
            text = ask(r);
        } catch (Exception e) {
            Log.warn("Licence request failed", e);
            text = "Der Lizenz-Server ist nicht erreichbar (" + e.getMessage() + ").";
        }
        answer = text;
        Dialogs.show("Lizenz-Aktivierung", "Die Lizenz wurde nicht erteilt.\n" + text,
                r.back, true, false);
    }

    /** The last answer shown, or null before the first. */
    public String getAnswer() {
        return answer;
    }

    private String ask(Request r) throws Exception {
        HttpConnection c = (HttpConnection) ConnectionFactory.open(getServer());
        try {
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "service=" + URLEncoder.encode(r.service, "UTF-8")
                    + "&version=" + URLEncoder.encode(DeviceInfo.getInstance().versionCode, "UTF-8");
            OutputStream out = c.openOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = c.getResponseCode();
            String reply;
            try {
                reply = read(c.openInputStream());
            } catch (java.io.IOException e) {
                reply = "";
            }
            return "Antwort " + code + (reply.length() > 0 ? ": " + reply : "");
        } finally {
            c.close();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0 && buf.size() < 4096) buf.write(b, 0, n);
        in.close();
        return new String(buf.toByteArray(), "UTF-8").trim();
    }

    /** What to activate (the service name) and the screen to go back to. */
    public static class Request {
        final String service;
        final Displayable back;

        public Request(String service, Displayable back) {
            this.service = service;
            this.back = back;
        }
    }
}
