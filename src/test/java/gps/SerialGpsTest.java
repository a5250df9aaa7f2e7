package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.GpsUpdate;

/** A GPS receiver on the serial port, chosen by the "gps source" setting; without one the connect fails. */
@RunWith(testsupport.MidpTestRunner.class)
public class SerialGpsTest {

    @Test
    public void connectSerialReceiver() throws Exception {
        App.presetSettings(new String[] { "gps source", "2" });
        System.setProperty("comm.AT5", new File(java.nio.file.Files.createTempDirectory("comm").toFile(), "AT5").getPath());
        NavBrowser nb = App.startApp(NavBrowser.class);
        Vector fixes = Gps.observe(nb);

        // no receiver on the port yet: the connect fails and says so
        App.tap(nb.getMainMenu(), "Gps");
        App.choose("Verbinden");
        String shown = App.await(nb, "GPS Verbinden fehlgeschlagen");
        assertTrue(shown, shown.startsWith("Fehler\nGPS Verbinden fehlgeschlagen"));
        assertFalse(nb.isGpsActive());
        App.choose("OK");

        // the GPS menu shows again; with a receiver plugged in the connect goes through
        SerialGps.plugIn("AT5", "/gps/receiver.nmea", 40);
        App.choose("Verbinden");
        Gps.waitForFixes(fixes, 3);
        assertTrue(nb.isGpsFixed());
        for (int i = 0; i < fixes.size(); i++) {
            GpsUpdate u = (GpsUpdate) fixes.elementAt(i);
            assertEquals(48.137, u.getPosition().getLatitude(), 0.001);
            assertEquals(11.5757, u.getPosition().getLongitude(), 0.0012);
            assertEquals(8, u.getSatelliteCount());
        }
    }
}
