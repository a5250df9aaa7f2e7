package gps;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.FixObserver;
import unnamed.GpsUpdate;
import unnamed.IconLoader;
import unnamed.LocationProvider;
import unnamed.TabBar;

/** What the GPS tests share: settings from an earlier run, the app's start, the GPS menu, fixes. */
final class Gps {
    private Gps() {
    }

    /** Settings as an earlier run stored them: key, value pairs. */
    static void presetSettings(String[] pairs) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms");
        dir.mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "properties.rms")));
        out.writeInt(pairs.length / 2 + 1);
        out.writeInt(pairs.length / 2);
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] b = (pairs[i] + "@" + pairs[i + 1]).getBytes();
            out.writeInt(i / 2 + 1);
            out.writeInt(b.length);
            out.write(b);
        }
        out.close();
    }

    /** Starts the app as a first-time user: terms accepted, the note that no net maps load closed. */
    static NavBrowser startApp() {
        App.prepareStorage(100L << 20);
        NavBrowser nb = App.start(NavBrowser.class);
        App.choose("Zustimmen");
        if (App.screenTexts(nb).contains("Netz-Karten")) {
            App.choose("OK");
        }
        return nb;
    }

    /** Taps "Gps" in the main menu bar. */
    static void openGpsMenu(NavBrowser nb) {
        TabBar bar = nb.getMainMenu();
        IconLoader gps = bar.findTab("Gps");
        for (int i = 0; i < bar.getCount(); i++) {
            if (bar.getItem(i) == gps) {
                bar.accept(true, gps, i);
            }
        }
        App.settle();
    }

    /** The valid fixes the app hands to its observers from now on. */
    static Vector observe(NavBrowser nb) {
        final Vector fixes = new Vector();
        nb.getLocationSource().addListener(new FixObserver() {
            public void onLocationChanged(LocationProvider p, GpsUpdate u) {
                if (u != null && u.isValid()) {
                    fixes.addElement(u);
                }
            }

            public int getPriority() {
                return 0;
            }
        });
        return fixes;
    }

    static void waitForScreen(NavBrowser nb, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!App.screenTexts(nb).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" never showed:\n" + App.screenTexts(nb));
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    static void waitForFixes(Vector fixes, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (fixes.size() < n) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("only " + fixes.size() + " fixes: " + fixes);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** The app's log, navlog.txt. */
    static String log() throws Exception {
        unnamed.Log.flush();
        File f = new File(unnamed.Log.getFileName());
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        in.read(b);
        in.close();
        return new String(b, "ISO-8859-1");
    }
}
