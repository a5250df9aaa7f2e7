/*
 * Checks that keys bound in properties.ini run their commands on the opened test map. With the
 * ext.Tasten plugin switched on, the test presses digit keys in turn. They toggle GPS and clear
 * the recorded track, add a waypoint, open the place search, and lock and unlock the map. Each
 * press relies on the state the earlier ones left.
 */
package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import testsupport.TestMaps;
import unnamed.MapState;
import unnamed.PoiManager;

/**
 * The key-bindable commands reach their jobs from keys bound to them: 3 "GPS ein/aus", 4 "Karte
 * ein/aus", 5 "Ortsuche", 7 "Spur zurücksetzen", 11 "Wegpunkt hinzufügen".
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class CommandsTest {

    @Test
    public void boundKeysRunTheCommands() throws Exception {
        // Each line binds a key, written by character code, to a command number. 51 is '3' and 57
        // is '9', so key 9 adds a waypoint with command 11.
        TestMaps.write(new File(TestMaps.appDir(), "properties.ini"), "51=3\n52=4\n53=5\n55=7\n57=11\n".getBytes("UTF-8"));
        // ext.Tasten is false on a first start (FirstStartTest), so it is set before the app
        // opens.
        presetSettings(new String[] { "ext.Tasten", "true" });
        NavBrowser nb = openTestMap();

        key(nb, KeyEvent.KEYCODE_3);
        assertTrue(nb.isGpsActive());
        // The replayed walk, settled, leaves three nodes in the pending track for key 7 to clear.
        GpsChip.play("/start/walk.txt", 0);
        settle();
        assertEquals(3, NavBrowser.getPendingTrack(nb).getNodeCount());
        key(nb, KeyEvent.KEYCODE_7);
        assertEquals(0, NavBrowser.getPendingTrack(nb).getNodeCount());
        key(nb, KeyEvent.KEYCODE_3);
        assertFalse(nb.isGpsActive());

        MapState map = NavBrowser.getCurrentMap(nb);
        int pois = PoiManager.getInstance().getTrack().getPoints().size();
        key(nb, KeyEvent.KEYCODE_9);
        assertEquals(pois + 1, PoiManager.getInstance().getTrack().getPoints().size());

        key(nb, KeyEvent.KEYCODE_5);
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Ortsuche\n"));
        choose("Zurück");

        // Key 4 toggles the lock, so two presses leave the map unlocked and still on Testkarte.
        key(nb, KeyEvent.KEYCODE_4);
        assertTrue(map.isLocked());
        key(nb, KeyEvent.KEYCODE_4);
        assertFalse(map.isLocked());
        assertEquals("Testkarte", map.getCurrentMap().getName());
    }
}
