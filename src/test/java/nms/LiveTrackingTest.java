package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import messages.MessageServer;

@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class LiveTrackingTest {

    @Test
    public void explore() throws Exception {
        MessageServer server = MessageServer.start();
        presetSettings(new String[] { "ext.Live Tracking", "true", "live track", "true", "live intervall seconds", "4" });
        prepareStorage(1L << 30);
        NavBrowser nb = start(NavBrowser.class);
        choose("Zustimmen");
        for (int i = 0; i < 4 && dialog() != null; i++) {
            choose(texts(dialog().getWindow().getDecorView()).startsWith("Fehler") ? "OK" : "Zur\u00fcck");
        }
        GpsChip.get().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Ui.tap(nb.getMainMenu(), "Gps");
        choose("Verbinden");
        long t0 = System.currentTimeMillis();
        GpsChip.play("/nms/walk.txt", 500);
        Thread.sleep(4000);
        settle();
        java.util.Vector v = server.posted("www.livetrack.example/tracking/lifetrack.jsp");
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.elementAt(i);
            System.out.println("POST " + o[0] + " at " + ((Long) o[1] - t0));
        }
        server.stop();
    }
}
