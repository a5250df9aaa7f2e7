package gps;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.FixObserver;
import unnamed.GpsUpdate;
import unnamed.LocationProvider;

/** What the GPS tests share: the fixes the app hands on, the log. */
final class Gps {
    private Gps() {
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

    /** Waits (bounded) until n fixes came. */
    static void waitForFixes(final Vector fixes, final int n) throws Exception {
        if (!App.waitForUi(new Callable<Boolean>() {
            public Boolean call() {
                return fixes.size() >= n;
            }
        })) {
            throw new AssertionError("only " + fixes.size() + " fixes: " + fixes);
        }
    }

    /** The app's log, navlog.txt. */
    static String log() throws Exception {
        unnamed.Log.flush();
        return new String(java.nio.file.Files.readAllBytes(new File(unnamed.Log.getFileName()).toPath()), "UTF-8");
    }
}
