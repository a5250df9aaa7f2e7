package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import fendelor.apps.navBrowser.NavBrowser;
import sms.SmsNetwork;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.ObjectList;
import unnamed.PoiManager;
import unnamed.Waypoint;

/** A message that arrives by SMS is listed in "NMS Verwaltung"; opening it marks its position on the map. */
@RunWith(testsupport.MidpTestRunner.class)
public class NmsReceiveTest {

    @Test
    public void receivedMessageIsListedAndOpensTheMapAtItsPosition() throws Exception {
        NavBrowser nb = openTestMap();
        SmsNetwork.deliver(RuntimeEnvironment.getApplication(), "+4917012345", 7500,
                "NMS;1;47.22;11.4;;;Treffpunkt H\u00fctte".getBytes("UTF-8"));
        // a message on another port is not the app's
        SmsNetwork.deliver(RuntimeEnvironment.getApplication(), "+4917099999", 7501, "NMS;1;47.2;11.3;;;Fremd".getBytes("UTF-8"));
        settle();
        Nms.nmsMenu(nb, "NMS Verwaltung");
        assertEquals("NMS Verwaltung\n+4917012345: Treffpunkt H\u00fctte\nMen\u00fc\n", screenTexts(nb));
        choose("+4917012345: Treffpunkt H\u00fctte");
        String stored = new String(Files.readAllBytes(new File(TestMaps.appDir(), "nms.txt").toPath()), "UTF-8");
        assertEquals("NMS;1;47.22;11.4;;+4917012345;Treffpunkt H\u00fctte\n", stored);

        assertNull(dialog());
        GeoPosition centre = NavBrowser.getCurrentMap(nb).getPosition();
        assertEquals(47.22, centre.getLatitude(), 0.0002);
        assertEquals(11.4, centre.getLongitude(), 0.0002);
        ObjectList pois = PoiManager.getInstance().getTrack().getPoints();
        Waypoint mark = (Waypoint) pois.get(pois.size() - 1);
        assertEquals("+4917012345", mark.getName());
        assertTrue(mark.isPersistent());
        assertEquals(47.22, mark.getLatitude(), 1e-5);
        assertEquals(11.4, mark.getLongitude(), 1e-5);
    }
}
