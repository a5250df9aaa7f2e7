package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.Vector;

import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import messages.MessageServer;

/**
 * The plugin "Live Tracking" with "live track" on posts the GPS position as an addressed message
 * to "live address", at most once per interval (here 4 s) and only after the distance (50 m).
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class LiveTrackingTest {

    @Test
    public void positionsArePostedNoMoreOftenThanTheInterval() throws Exception {
        presetSettings(new String[] { "ext.Live Tracking", "true", "live track", "true", "live intervall seconds", "4" });
        MessageServer server = MessageServer.start();
        try {
            NavBrowser nb = Nms.startApp();
            GpsChip.get().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Nms.tap(nb.getMainMenu(), "Gps");
            choose("Verbinden");
            // 9 positions 110 m apart, then 8 at a halt, one each 0.5 s
            GpsChip.play("/nms/walk.txt", 500);
            // a post leaves 3.5 s after its fix
            Thread.sleep(4500);
            Vector posts = server.posted("www.livetrack.example/tracking/lifetrack.jsp");
            assertEquals(2, posts.size());
            String prefix = "NMS;2;";
            String suffix = ";www.livetrack.example/tracking/lifetrack.jsp;;Hello, here I am!";
            assertEquals(prefix + "47.22;11.37" + suffix, ((Object[]) posts.elementAt(0))[0]);
            // the next fix 4 s on: the 9th position or the halt (later ones are too near to it)
            String second = (String) ((Object[]) posts.elementAt(1))[0];
            assertTrue(second, second.startsWith(prefix + "47.22") && second.endsWith(suffix));
            assertTrue(second, Double.parseDouble(second.split(";")[2]) > 47.2255);
            long apart = ((Long) ((Object[]) posts.elementAt(1))[1]).longValue() - ((Long) ((Object[]) posts.elementAt(0))[1]).longValue();
            assertTrue("posted " + apart + " ms apart", apart >= 3800);
        } finally {
            server.stop();
        }
    }
}
