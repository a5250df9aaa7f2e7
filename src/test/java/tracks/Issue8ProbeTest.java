package tracks;

import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.*;

@RunWith(testsupport.MidpTestRunner.class)
public class Issue8ProbeTest {
    @Test
    public void explore() throws Exception {
        NavBrowser a = Tracks.startWithMap();
        MapState m = NavBrowser.getCurrentMap(a);
        System.out.println("P0 " + m.getPosition());
        java.lang.reflect.Field cl = AppContext.class.getDeclaredField("listeners"); cl.setAccessible(true); System.out.println("CTXL " + cl.get(AppContext.getInstance()));
        AppContext.register(new DataListener() { public void onEvent(int t, Object d) { System.out.println("EVENT " + t + " " + d + " ctx=" + AppContext.getInstance()); } });
        Tracks.copy("three.gpx", Tracks.folder("tracks"));
        Tracks.press(a.getTrackPanel(), "Track öffnen");
        choose("three");
        Track t = a.getTrack();
        System.out.println("TRACK=" + t + (t == null ? "" : " len=" + t.getLength() + " n=" + t.getPointCount() + " wp=" + t.getPoints().size() + " " + ((Waypoint) t.getPoints().get(0)).getName() + " name=" + t.getAttributes().getAttribute("name")));
        System.out.println("MAPTRACK=" + m.getTrack() + " pos=" + m.getPosition());
        System.out.println("DRAWN=" + Tracks.drawnTexts());
        Tracks.pass(600);
        System.out.println("DRAWNb=" + Tracks.drawnTexts());
        System.out.println("MENU " + ((TabBar) a.getTrackPanel()).findTab("Schließe Track"));
        Tracks.press(a.getMainMenu(), "Exit");
        NavBrowser b = start(NavBrowser.class);
        m = NavBrowser.getCurrentMap(b);
        System.out.println("AFTER " + b.getTrack() + " maptrack=" + m.getTrack() + " pos=" + m.getPosition() + " map=" + m.getCurrentPoint());
        System.out.println("DRAWN2=" + Tracks.drawnTexts());
        System.out.println("MENU2 " + ((TabBar) b.getTrackPanel()).findTab("Schließe Track"));
        Tracks.press(b.getTrackPanel(), "Schließe Track");
        System.out.println("CLOSED " + b.getTrack() + " maptrack=" + m.getTrack() + " pos=" + m.getPosition());
    }
}
