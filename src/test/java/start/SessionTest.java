/*
 * Checks that the session outlives pause, resume, exit and a new start. The test writes a
 * four-layer test map and passes the first-start dialogs to open it. It starts GPS and replays a
 * walk, then runs command 1 before pausing and after resuming. On pause, the stored last map, last
 * location and GPS state must match the screen. After exit, the map cache is cleared and the app
 * started again. The new activity must show the same layer and position with GPS on.
 */
package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.GuiMaster;
import unnamed.MapCache;
import unnamed.MenuActions;
import unnamed.PropertyManager;
import unnamed.RouteLayers;

/**
 * The session: pausing keeps the map, its zoom, the position and the GPS connection in the
 * settings and resuming shows the map screen again; "Exit" saves them too, and the next start
 * opens that map, read from the store afresh, at that zoom and position and connects the GPS again.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class SessionTest {

    @Test
    public void pauseResumeAndExitKeepTheSessionForTheNextStart() throws Exception {
        prepareStorage(1L << 30);
        writeMap();
        // Keeping the ActivityController lets the test pause and resume the same activity below.
        ActivityController<NavBrowser> phone = Robolectric.buildActivity(NavBrowser.class).setup();
        NavBrowser nb = phone.get();
        settle();
        // "Zustimmen" accepts the terms, "OK" closes the net map error, and choosing Testkarte
        // opens the map.
        choose("Zustimmen");
        choose("OK");
        choose("Testkarte");
        RouteLayers opened = (RouteLayers) NavBrowser.getCurrentMap(nb).getCurrentMap();
        assertEquals(3, opened.getIndex());
        tap(nb.getMainMenu(), "Position");
        GpsChip.play("/start/walk.txt", 0);
        settle();
        // Command 1, run with a null argument, moves the map from index 3 to index 2.
        MenuActions.getByCode(1).execute(null);
        settle();
        assertEquals(2, opened.getIndex());
        GeoPosition paused = NavBrowser.getCurrentMap(nb).getPosition();

        phone.pause();
        PropertyManager store = PropertyManager.getInstance();
        // The last map is stored as the map id, an underscore and the layer index, for example
        // id_2. The position is stored as format(1) of it, and "true" because "Position" started
        // GPS.
        assertEquals(opened.getId() + "_2|" + paused.format(1) + "|true", store.getProperty("last map") + "|"
                + store.getProperty("last location") + "|" + store.getProperty("gps connected"));
        phone.resume();
        settle();
        assertSame(NavBrowser.getMapGui(nb).getMainScreen(), GuiMaster.getInstance().getCurrent());
        assertTrue(nb.isGpsActive());
        // After resume, the same command moves the map to index 1, the state that exit must save.
        MenuActions.getByCode(1).execute(null);
        settle();
        assertEquals(1, opened.getIndex());
        GeoPosition at = NavBrowser.getCurrentMap(nb).getPosition();

        tap(nb.getMainMenu(), "Exit");
        assertTrue(nb.isFinishing());
        // Exit stops GPS here, yet the next start must connect it again from the stored state.
        assertFalse(nb.isGpsActive());

        // the next start reads the map from the store afresh, as a new process does
        MapCache.getInstance().clear();
        NavBrowser again = start(NavBrowser.class);
        RouteLayers map = (RouteLayers) NavBrowser.getCurrentMap(again).getCurrentMap();
        assertEquals("Testkarte", map.getName());
        assertEquals(1, map.getIndex());
        GeoPosition back = NavBrowser.getCurrentMap(again).getPosition();
        // Latitude and longitude are compared within 1e-4 degrees, not exactly.
        assertEquals(at.getLatitude(), back.getLatitude(), 1e-4);
        assertEquals(at.getLongitude(), back.getLongitude(), 1e-4);
        assertTrue(again.isGpsActive());
    }

    /** The test map with two more layers, each coarser, of one tile. */
    private static void writeMap() throws Exception {
        // TestMaps.write gives a map with layers=2; that count is raised to 4, and layers 2 and 3
        // are appended to map.txt.
        File dir = TestMaps.write(new File(TestMaps.appDir(), "maps/Testkarte"), "Testkarte", TestMaps.NORTH, TestMaps.WEST, "", false);
        File txt = new File(dir, "map.txt");
        String d = new String(Files.readAllBytes(txt.toPath()), "UTF-8").replace("layers=2", "layers=4");
        String n = String.valueOf(TestMaps.NORTH), s = String.valueOf(TestMaps.NORTH - TestMaps.HEIGHT);
        String w = String.valueOf(TestMaps.WEST), e = String.valueOf(TestMaps.WEST + TestMaps.WIDTH);
        byte[] tile = Files.readAllBytes(new File(dir, "l1/" + TestMaps.tileName(0, 0)).toPath());
        for (int l = 2; l < 4; l++) {
            // The size halves from 1024 per layer: layer 2 is 256 pixels and layer 3 is 128, each
            // within one tile of 256.
            int size = 1024 >> l;
            // Three reference points tie the north-west corner to 0,0, the north-east to size,0,
            // and the south-east to size,size.
            d += "layer" + l + ".path=l" + l + "\nlayer" + l + ".size=" + size + "," + size + "\nlayer" + l + ".tile=256\nlayer" + l
                    + ".projection=GEO\nlayer" + l + ".points=" + n + "," + w + ",0,0;" + n + "," + e + "," + size + ",0;" + s + ","
                    + e + "," + size + "," + size + "\n";
            // Layer 1's tile at 0,0 is copied as the only tile of each new layer.
            TestMaps.write(new File(dir, "l" + l + "/" + TestMaps.tileName(0, 0)), tile);
        }
        TestMaps.write(txt, d.getBytes("UTF-8"));
    }
}
