package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.GpsUpdate;
import unnamed.MenuActions;
import unnamed.PropertyManager;

/** A Bluetooth GPS receiver found by the device search of the GPS menu, chosen, connected, reused. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = { BluetoothGps.Adapter.class, BluetoothGps.Device.class })
public class BluetoothGpsTest {

    @Test
    public void searchChooseConnectAndReuseReceiver() throws Exception {
        App.presetSettings(new String[] { "gps source", "1", "Nmea Log", "true" });
        NavBrowser nb = App.startApp(NavBrowser.class);
        BluetoothGps.inReach("GPS Maus", "00:11:22:AA:BB:CC", "/gps/receiver.nmea", 40);
        Vector fixes = Gps.observe(nb);

        // leaving the device choice connects nothing
        App.tap(nb.getMainMenu(), "Gps");
        App.press("Suche Geräte");
        App.await(nb, "Bitte wähle ein GPS Gerät");
        App.press("Zurück");
        App.await(nb, "GPS Suche fehlgeschlagen");
        App.choose("OK");
        assertFalse(nb.isGpsActive());

        App.tap(nb.getMainMenu(), "Gps");
        App.press("Suche Geräte");
        App.await(nb, "Bitte wähle ein GPS Gerät");
        App.choose("GPS Maus");
        Gps.waitForFixes(fixes, 4);
        for (int i = 0; i < fixes.size(); i++) {
            // the sentence with the bad checksum (50 N, 999 m) gives no fix
            GpsUpdate u = (GpsUpdate) fixes.elementAt(i);
            assertEquals(48.137, u.getPosition().getLatitude(), 0.001);
            assertEquals(11.5757, u.getPosition().getLongitude(), 0.0012);
            assertTrue(u.getPosition().getAltitude() < 510);
            assertEquals(8, u.getSatelliteCount());
            assertEquals(4, u.getFixQuality());
        }
        GpsUpdate last = (GpsUpdate) fixes.lastElement();
        assertEquals(90.0, last.getCourse(), 0.01);
        assertEquals(4.0 * 0.5144, last.getSpeed(), 0.01);
        assertEquals("btspp://001122AABBCC:00001101-0000-1000-8000-00805f9b34fb",
                unnamed.Serializer.deserialize(PropertyManager.getInstance().getProperty("gpsreader")).toString());
        // "Nmea Log": the received sentences reach the app's log
        assertTrue(Gps.log().contains("$GPRMC,120002.00,A,4808.222,N,01134.540,E"));

        App.tap(nb.getMainMenu(), "Gps");
        App.choose("Trennen");
        assertFalse(nb.isGpsActive());
        int n = fixes.size();
        App.pause(500);
        App.settle();
        assertEquals(n, fixes.size());

        // the stored receiver is connected again without a search
        App.tap(nb.getMainMenu(), "Gps");
        App.choose("Verbinden");
        Gps.waitForFixes(fixes, n + 2);
        assertEquals(2, BluetoothGps.connections);

        // "GPS ein/aus", as a bound key runs it: off, and on again with the stored receiver, which stays stored
        MenuActions.getByCode(3).execute(null);
        assertFalse(nb.isGpsActive());
        n = fixes.size();
        MenuActions.getByCode(3).execute(null);
        Gps.waitForFixes(fixes, n + 2);
        assertEquals(3, BluetoothGps.connections);
        assertTrue(PropertyManager.getInstance().getProperty("gpsreader").length() > 0);
    }
}
