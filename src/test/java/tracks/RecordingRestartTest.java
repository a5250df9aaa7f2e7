/*
 * Records GPS fixes into a new track file, restarts the app and checks that the recording is still
 * running in the same file with its points, and that new fixes are added after them. After
 * stopping, fixes go to the pending trace again and menu action 7 empties that trace. "Track
 * fortsetzen" then attaches the saved file again with all its recorded nodes.
 */
package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.MenuActions;
import unnamed.ObjectList;
import unnamed.TabBar;
import unnamed.Track;
import unnamed.Waypoint;

/**
 * A recording into a file goes on after a restart; "Spur zurücksetzen" starts
 * the trace afresh; "Track fortsetzen" records into a chosen file again.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class RecordingRestartTest {

    @Test
    public void recordingIsKeptAcrossRestartAndResumed() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        tap(a.getMainMenu(), "Gps");
        choose("Verbinden");
        tap(a.getTrackPanel(), "Start Track");
        choose("Neuer Track");
        String path = a.getRouteTrack().getPath();
        GpsChip.play("/tracks/walk.txt", 100);
        settle();
        assertEquals(5, a.getRouteTrack().getNodeCount());

        tap(a.getMainMenu(), "Exit");
        GpsChip.switchOff();
        NavBrowser b = start(NavBrowser.class);
        Track recording = b.getRouteTrack();
        assertEquals(path, recording.getPath());
        assertEquals(5, recording.getNodeCount());
        TabBar menu = (TabBar) b.getTrackPanel();
        assertNotNull(menu.findTab("Stop Track"));
        GpsChip.play("/tracks/walk2.txt", 100);
        settle();
        ObjectList points = recording.getTrackPoints();
        assertEquals(path, b.getRouteTrack().getPath());
        // Points 0 to 4 are the ones kept across the restart, with index 4 the last of walk.txt.
        // The fixes from walk2.txt are added after them and end at 11.3510 and 11.3515.
        assertEquals(11.3515, ((Waypoint) points.last()).getLongitude(), 1e-6);
        assertEquals(11.3510, ((Waypoint) points.get(points.size() - 2)).getLongitude(), 1e-6);
        assertEquals(11.3500, ((Waypoint) points.get(4)).getLongitude(), 1e-6);
        int recorded = points.size();

        tap(menu, "Stop Track");
        GpsChip.play("/tracks/walk.txt", 100);
        settle();
        // With the recording stopped, playing walk.txt again fills the pending trace instead of
        // the file.
        assertEquals(5, NavBrowser.getPendingTrack(b).getNodeCount());
        MenuActions.getByCode(7).execute(null);
        assertEquals(0, NavBrowser.getPendingTrack(b).getNodeCount());

        tap(menu, "Track fortsetzen");
        // The chooser lists tracks by file name, without the folder and without the four-character
        // ".trk" ending.
        choose(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
        assertEquals(path, b.getRouteTrack().getPath());
        assertEquals(recorded, b.getRouteTrack().getNodeCount());
        assertNotNull(menu.findTab("Stop Track"));
    }
}
