package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.Vector;
import java.util.concurrent.Callable;

import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import messages.MessageServer;
import unnamed.IntervalFilter;
import unnamed.LocationProvider;

/**
 * The plugin "Live Tracking" with "live track" on posts the GPS position as an addressed message
 * to "live address", at most once per interval (here 8 s) and only after the distance (50 m). The
 * positions come in three bursts 8 s apart, each taken by the app before the next comes, so that
 * no slowness of the machine moves one across the interval.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class LiveTrackingTest {

    @Test
    public void positionsArePostedNoMoreOftenThanTheInterval() throws Exception {
        presetSettings(new String[] { "ext.Live Tracking", "true", "live track", "true", "live intervall seconds", "8" });
        MessageServer server = MessageServer.start();
        try {
            NavBrowser nb = startApp(NavBrowser.class);
            GpsChip.get().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            tap(nb.getMainMenu(), "Gps");
            choose("Verbinden");
            // the app takes each position (its workers rest) before the next comes
            Runnable taken = new Runnable() {
                public void run() {
                    settle();
                }
            };
            // 8 positions 110 m apart: the first is posted, the others come within the interval
            GpsChip.play("/nms/walk.txt", 0, taken);
            pause(8000);
            // 8 s on: the next position, 110 m on, is posted; the halt there comes within the interval
            GpsChip.play("/nms/halt.txt", 0, taken);
            pause(8000);
            // 8 s on again: the same halt is too near to the position posted
            GpsChip.play("/nms/halt.txt", 0, taken);
            long halted = System.currentTimeMillis();
            final MessageServer posting = server;
            // a post leaves 3.5 s after its fix
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return posting.posted("www.livetrack.example/tracking/lifetrack.jsp").size() >= 2;
                }
            });
            pause(Math.max(0, halted + 4500 - System.currentTimeMillis()));
            Vector posts = server.posted("www.livetrack.example/tracking/lifetrack.jsp");
            assertEquals(2, posts.size());
            String prefix = "NMS;2;";
            String suffix = ";www.livetrack.example/tracking/lifetrack.jsp;;Hello, here I am!";
            assertEquals(prefix + "47.22;11.37" + suffix, ((Object[]) posts.elementAt(0))[0]);
            assertEquals(prefix + "47.228;11.37" + suffix, ((Object[]) posts.elementAt(1))[0]);
            long apart = ((Long) ((Object[]) posts.elementAt(1))[1]).longValue() - ((Long) ((Object[]) posts.elementAt(0))[1]).longValue();
            assertTrue("posted " + apart + " ms apart", apart >= 7800);

            // leaving the app stops the plugin: its filter no longer hears the GPS
            java.lang.reflect.Field f = LocationProvider.class.getDeclaredField("listeners");
            f.setAccessible(true);
            Vector listeners = (Vector) f.get(nb.getLocationProvider());
            tap(nb.getMainMenu(), "Exit");
            for (int i = 0; i < listeners.size(); i++) {
                assertFalse(listeners.elementAt(i) instanceof IntervalFilter);
            }
        } finally {
            server.stop();
        }
    }
}
