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
import unnamed.PropertyManager;

/** A Bluetooth GPS receiver found by the device search of the GPS menu, chosen and connected. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = { BluetoothGps.Adapter.class, BluetoothGps.Device.class })
public class BluetoothGpsTest {

    @Test
    public void searchChooseAndConnectReceiver() throws Exception {
        Gps.presetSettings(new String[] { "gps source", "1", "Nmea Log", "true" });
        NavBrowser nb = Gps.startApp();
        BluetoothGps.inReach("GPS Maus", "00:11:22:AA:BB:CC", "/gps/receiver.nmea", 40);
        Vector fixes = Gps.observe(nb);

        Gps.openGpsMenu(nb);
        App.press("Suche Geräte");
        Gps.waitForScreen(nb, "Bitte wähle ein GPS Gerät");
        App.choose("GPS Maus");
        Gps.waitForFixes(fixes, 4);

        for (int i = 0; i < fixes.size(); i++) {
            GpsUpdate u = (GpsUpdate) fixes.elementAt(i);
            assertEquals(48.137, u.getPosition().getLatitude(), 0.001);
            assertEquals(11.5757, u.getPosition().getLongitude(), 0.0012);
            assertEquals(8, u.getSatelliteCount());
            assertEquals(4, u.getFixQuality());
        }
        GpsUpdate last = (GpsUpdate) fixes.lastElement();
        assertEquals(90.0, last.getCourse(), 0.01);
        assertEquals(4.0 * 0.5144, last.getSpeed(), 0.01);
        // the choice is stored for the next connection
        assertEquals("btspp://001122AABBCC:00001101-0000-1000-8000-00805f9b34fb",
                unnamed.Serializer.deserialize(PropertyManager.getInstance().getProperty("gpsreader")).toString());
        // "Nmea Log": the received sentences reach the app's log
        assertTrue(Gps.log().contains("$GPRMC,120002.00,A,4808.222,N,01134.540,E"));

        Gps.openGpsMenu(nb);
        App.choose("Trennen");
        App.settle();
        assertFalse(nb.isGpsActive());
        int n = fixes.size();
        Thread.sleep(500);
        App.settle();
        assertEquals(n, fixes.size());
        assertEquals(1, BluetoothGps.connections);
    }
}
