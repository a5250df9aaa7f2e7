package statistics;

import static testsupport.App.*;

import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.*;

@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class ProbeTest {
    @Test
    public void explore() throws Exception {
        NavBrowser a = Stats.startWithMap();
        File dir = new File(javax.microedition.io.file.FileConnection.toPath(AppContext.getInstance().getStoragePath("tracks")));
        dir.mkdirs();
        InputStream in = ProbeTest.class.getResourceAsStream("/statistics/hill.gpx");
        FileOutputStream out = new FileOutputStream(new File(dir, "hill.gpx"));
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        out.close();
        Stats.press(a.getTrackPanel(), "Track öffnen");
        choose("hill");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        System.out.println("AUTO " + Stats.drawnTexts().replace('\n', '|'));
        Stats.tap("Zurück");
        System.out.println("CLOSED " + Stats.drawnTexts().replace('\n', '|'));
        MapState map = NavBrowser.getCurrentMap(a);
        System.out.println("POS " + map.getPosition());
        Stats.drag(160, 200, 0, 150);
        System.out.println("POS2 " + map.getPosition());
        Stats.press(a.getMainMenu(), "Track Info");
        System.out.println("INFO " + Stats.drawnTexts().replace('\n', '|'));
        Stats.tap("Zum Startpunkt navigieren");
        System.out.println("START " + screenTexts(a));
        choose("OK");
        Stats.press(a.getMainMenu(), "Gps");
        choose("Verbinden");
        Stats.press(a.getTrackPanel(), "Start Track");
        choose("Neuer Track");
        GpsChip.play("/statistics/walk.txt", 200);
        settle();
        Stats.press(a.getMainMenu(), "Track Info");
        System.out.println("INFO2 " + Stats.drawnTexts().replace('\n', '|'));
    }
}
