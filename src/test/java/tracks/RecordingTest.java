/*
 * Follows one recording from GPS fixes to a file. Fixes first fill the pending trace; "Start
 * Track" into a new file takes over its five points on "Ja"; later fixes go into the file's track.
 * "Stop Track" saves one file, empties the trace and swaps the menu entry back. Opening that file
 * again gives a new Track whose points match the recorded ones.
 */
package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.ObjectList;
import unnamed.TabBar;
import unnamed.Track;
import unnamed.Waypoint;

/**
 * The trace runs from the GPS fixes; "Start Track" into a new file takes it over, "Stop Track"
 * saves the file, which opens again with the same points.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class RecordingTest {

    @Test
    public void traceGoesIntoNewTrackFileThatOpensAgain() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        tap(a.getMainMenu(), "Gps");
        choose("Verbinden");
        GpsChip.play("/tracks/walk.txt", 100);
        settle();
        assertEquals(5, NavBrowser.getPendingTrack(a).getNodeCount());

        tap(a.getTrackPanel(), "Start Track");
        choose("Neuer Track");
        assertTrue(screenTexts(a).contains("Willst du die Daten aus der Spur in den Track übernehmen?"));
        choose("Ja");
        Track recording = a.getRouteTrack();
        assertEquals(5, recording.getNodeCount());
        GpsChip.play("/tracks/walk.txt", 100);
        settle();
        // The five points taken over plus five new fixes give 10.
        assertEquals(10, recording.getNodeCount());
        TabBar menu = (TabBar) a.getTrackPanel();
        assertNotNull(menu.findTab("Stop Track"));

        tap(menu, "Stop Track");
        assertNull(a.getRouteTrack());
        assertNotNull(menu.findTab("Start Track"));
        assertEquals(0, NavBrowser.getPendingTrack(a).getNodeCount());
        File[] files = folder("tracks").listFiles();
        // The tracks folder holds only the file this recording wrote.
        assertEquals(1, files.length);
        String name = files[0].getName();
        assertTrue(name, name.matches("Track_\\d{8}_\\d{6}\\.trk"));

        tap(menu, "Track öffnen");
        // The chooser entry is the file name without ".trk".
        choose(name.substring(0, name.length() - 4));
        Track opened = a.getTrack();
        assertNotSame(recording, opened);
        ObjectList was = recording.getTrackPoints();
        ObjectList is = opened.getTrackPoints();
        assertEquals(was.size(), is.size());
        for (int i = 0; i < was.size(); i++) {
            Waypoint w = (Waypoint) was.get(i);
            Waypoint o = (Waypoint) is.get(i);
            assertEquals(w.getLatitude(), o.getLatitude(), 1e-6);
            assertEquals(w.getLongitude(), o.getLongitude(), 1e-6);
            // The saved file keeps altitudes as whole numbers, so the recorded altitude is rounded
            // before comparing.
            assertEquals(Math.round(w.getAltitude()), o.getAltitude(), 0);
            // Times are compared in whole seconds, because the round trip does not keep
            // milliseconds.
            assertEquals(w.time / 1000, o.time / 1000);
        }
    }
}
