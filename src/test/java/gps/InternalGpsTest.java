/*
 * Drives the phone's GPS through the app's GPS menu against a shadowed location chip. It covers a
 * connect refused while the provider is off, replayed fixes and their parsed values, the GPS data
 * screen, an out-of-service report, and disconnecting. Fixes are collected by an observer added
 * before connecting, so the counts checked are all the valid fixes the app handed on.
 */
package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import android.location.LocationListener;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.FixObserver;
import unnamed.GpsUpdate;
import unnamed.LocationProvider;

/** The phone's own GPS, connected and disconnected from the GPS menu. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class InternalGpsTest {

    @Test
    public void connectWatchAndDisconnect() throws Exception {
        NavBrowser nb = App.startApp(NavBrowser.class);
        Vector fixes = Gps.observe(nb);
        GpsChip.get().setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        // With the GPS provider disabled, choosing Verbinden only shows a toast asking for GPS to
        // be enabled in the system settings.
        App.tap(nb.getMainMenu(), "Gps");
        App.choose("Verbinden");
        assertEquals("Bitte in den Systemeinstellungen \n das GPS aktivieren!", ShadowToast.getTextOfLatestToast());

        GpsChip.get().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsChip.play("/gps/walk.txt", 600);
        App.settle();
        assertTrue(nb.isGpsFixed());
        // walk.txt must yield exactly three valid fixes. Latitude steps by 0.0002 and longitude by
        // 0.0005, so the third fix is 48.1374, 11.5760, which is what the data screen shows below.
        assertEquals(3, fixes.size());
        int[] satellites = { 7, 4, 2 };
        int[] quality = { 4, 3, 1 };
        for (int i = 0; i < 3; i++) {
            GpsUpdate u = (GpsUpdate) fixes.elementAt(i);
            assertEquals(48.1370 + i * 0.0002, u.getPosition().getLatitude(), 1e-5);
            assertEquals(11.5750 + i * 0.0005, u.getPosition().getLongitude(), 1e-5);
            assertEquals(satellites[i], u.getSatelliteCount());
            assertEquals(quality[i], u.getFixQuality());
        }
        // altitudes are corrected by "alt_adjustment" (-47 m), below sea level too
        assertEquals(473, ((GpsUpdate) fixes.elementAt(0)).getPosition().getAltitude(), 0.01);
        assertEquals(-50, ((GpsUpdate) fixes.elementAt(1)).getPosition().getAltitude(), 0.01);

        App.tap(nb.getMainMenu(), "Gps");
        App.choose("Zeige GPS Daten");
        String screen = App.screenTexts(nb);
        assertTrue(screen, screen.contains("GPS Coordinates"));
        assertTrue(screen, screen.contains("Breite 48.1374") && screen.contains("Länge 11.576"));
        // Sat. 2 is the third fix's satellite count, so the screen shows the latest fix.
        assertTrue(screen, screen.contains("Sat. 2\n") && screen.contains("Präzision 400.0m"));
        // Replaying turn.txt while the data screen is open must update it to the new values, with
        // 6 satellites and 20 m precision.
        GpsChip.play("/gps/turn.txt");
        App.settle();
        screen = App.screenTexts(nb);
        assertTrue(screen, screen.contains("Breite 48.138") && screen.contains("Länge 11.577") && screen.contains("Höhe 483.0"));
        assertTrue(screen, screen.contains("Sat. 6\n") && screen.contains("Präzision 20.0m"));

        // the chip reports itself out of service: the observers are told the position is lost
        final Vector lost = new Vector();
        nb.getLocationSource().addListener(new FixObserver() {
            public void onLocationChanged(LocationProvider p, GpsUpdate u) {
                if (u == null) {
                    lost.addElement(p);
                }
            }

            public int getPriority() {
                return 0;
            }
        });
        // Each location listener the app registered on the chip gets an OUT_OF_SERVICE status, and
        // exactly one null update must reach the observers.
        for (LocationListener l : GpsChip.get().getLocationUpdateListeners()) {
            l.onStatusChanged(LocationManager.GPS_PROVIDER, android.location.LocationProvider.OUT_OF_SERVICE, null);
        }
        App.settle();
        assertEquals(1, lost.size());

        App.choose("Back");
        App.choose("Trennen");
        assertFalse(nb.isGpsActive());
        // After disconnecting, replaying turn.txt must add no fix, so no listener still feeds the
        // observers.
        int n = fixes.size();
        GpsChip.play("/gps/turn.txt");
        App.settle();
        assertEquals(n, fixes.size());
    }
}
