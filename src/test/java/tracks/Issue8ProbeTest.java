package tracks;

import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.*;

@RunWith(testsupport.MidpTestRunner.class)
public class Issue8ProbeTest {
    @Test
    public void explore() throws Exception {
        prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser a = Tracks.startApp();
        choose("Testkarte");
        MapState m = NavBrowser.getCurrentMap(a);
        System.out.println("SCREEN3:\n" + screenTexts(a) + " map=" + m.getCurrentPoint() + " pos=" + m.getPosition() + " ctl=" + a.getMapController().getPosition());
        System.out.println("DRAWN0=" + Tracks.drawnTexts());
        Tracks.copy("three.gpx", Tracks.folder("tracks"));
        Tracks.press(a.getTrackPanel(), "Track öffnen");
        choose("three");
        Track t = a.getTrack();
        System.out.println("TRACK=" + t + (t == null ? "" : " len=" + t.getLength() + " n=" + t.getPointCount()));
        System.out.println("MAPTRACK=" + m.getTrack() + " pos=" + m.getPosition() + " ctl=" + a.getMapController().getPosition());
        System.out.println("DRAWN=" + Tracks.drawnTexts());
        Tracks.press(a.getTrackPanel(), "Schließe Track");
        System.out.println("CLOSED " + a.getTrack() + " map " + m.getTrack() + " pos=" + m.getPosition());
        Tracks.press(a.getWaypointMenu(), "Zielpunkt setzen");
        System.out.println("TARGET " + a.getTrack() + " " + (a.getTrack() == null ? "" : a.getTrack().getRoutePointAt(0).format(4) + " target=" + a.getTrack().isTarget()) + " maptrack=" + m.getTrack());
        System.out.println("DRAWN2=" + Tracks.drawnTexts());
        Tracks.press(a.getWaypointMenu(), "Wegpunkt hinzufügen");
        settle();
        Tracks.press(a.getWaypointMenu(), "Wegpunkte");
        System.out.println("DRAWN3=" + Tracks.drawnTexts());
        for (java.io.File f : Tracks.folder("pois").listFiles()) System.out.println("POI " + f + "\n" + new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
    }
}
