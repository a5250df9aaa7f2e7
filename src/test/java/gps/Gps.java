package gps;

import java.io.File;
import java.util.Vector;

import org.robolectric.shadows.ShadowLooper;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.FixObserver;
import unnamed.GpsUpdate;
import unnamed.IconLoader;
import unnamed.LocationProvider;
import unnamed.TabBar;

/** What the GPS tests share: the app's start, the GPS menu, fixes, the log. */
final class Gps {
    private Gps() {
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
        return new String(java.nio.file.Files.readAllBytes(new File(unnamed.Log.getFileName()).toPath()), "UTF-8");
    }
}
