/*
 * Drives the app through its GPS menu while GpsChip shadows the phone's GPS, then replays a
 * recorded NMEA file and checks the one fix that reaches the observer.
 */
package gps;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.GpsUpdate;

/** NMEA sentences that the phone's GPS hands along with a location fill in what the location lacks. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class PhoneNmeaTest {

    @Test
    public void nmeaInLocationExtras() throws Exception {
        NavBrowser nb = App.startApp(NavBrowser.class);
        // The observer is attached before connecting, so the vector holds the updates that follow
        // the replay.
        Vector fixes = Gps.observe(nb);
        App.tap(nb.getMainMenu(), "Gps");
        App.choose("Verbinden");
        GpsChip.play("/gps/nmea.txt");
        // settle lets the queued work run before the asserts read the vector.
        App.settle();

        // The file must yield exactly one update.
        assertEquals(1, fixes.size());
        GpsUpdate u = (GpsUpdate) fixes.elementAt(0);
        assertEquals(48.1390, u.getPosition().getLatitude(), 1e-5);
        assertEquals(11.5790, u.getPosition().getLongitude(), 1e-5);
        assertEquals(45.0, u.getCourse(), 0.01);
        assertEquals(5.144, u.getSpeed(), 0.001);
        assertEquals(9, u.getSatelliteCount());
        assertEquals(15.0, u.getAccuracy(), 0.01);
    }
}
