/*
 * Opens a three-point GPX track and checks that the map covering its start is picked and centred
 * there, and that the track's length, ascent and duration are drawn. It then restarts the app and
 * checks that the same track file is opened again and can be closed. Closing leaves the map where
 * it was and brings back the "Track öffnen" entry.
 */
package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.MapState;
import unnamed.TabBar;
import unnamed.Track;
import unnamed.Waypoint;

/**
 * A .gpx track opens over the map that covers its start, its length shows, it comes back after a
 * restart ("last track") and closes.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class GpxTrackTest {

    @Test
    public void gpxTrackOpensOnItsMapAndComesBackAfterRestart() throws Exception {
        // The map is written before the start so that it exists when the opened track needs a map
        // that covers its first point.
        TestMaps.write("Testkarte");
        NavBrowser a = startApp(NavBrowser.class);
        choose("Zurück");
        copy("/tracks/three.gpx", folder("tracks"));
        tap(a.getTrackPanel(), "Track öffnen");
        choose("three");
        Track t = a.getTrack();
        assertEquals(3, t.getPointCount());
        assertEquals("Hütte", ((Waypoint) t.getPoints().get(0)).getName());
        MapState map = NavBrowser.getCurrentMap(a);
        assertEquals("Testkarte", String.valueOf(map.getCurrentMap()));
        assertSame(t, map.getTrack());
        assertEquals(47.25, map.getPosition().getLatitude(), 0.001);
        assertEquals(11.35, map.getPosition().getLongitude(), 0.001);
        pass(600);
        String shown = drawnTexts();
        // Each label and its value are on their own lines: 1.91km long, 50m climbed and 35
        // minutes.
        assertTrue(shown, shown.contains("Länge\n1.91km\nHöhenm.\n50m\nDauer\n00:35:00\n"));

        tap(a.getMainMenu(), "Exit");
        NavBrowser b = start(NavBrowser.class);
        map = NavBrowser.getCurrentMap(b);
        // The restarted app holds a different Track object, so the paths are compared instead of
        // identity.
        assertEquals(t.getPath(), b.getTrack().getPath());
        assertSame(b.getTrack(), map.getTrack());
        TabBar menu = (TabBar) b.getTrackPanel();
        GeoPosition at = map.getPosition();
        tap(menu, "Schließe Track");
        assertNull(b.getTrack());
        assertNull(map.getTrack());
        assertEquals(at.toString(), map.getPosition().toString());
        assertNotNull(menu.findTab("Track öffnen"));
    }
}
