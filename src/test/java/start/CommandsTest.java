package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.io.FileOutputStream;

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
        prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        FileOutputStream keys = new FileOutputStream(new File(TestMaps.appDir(), "properties.ini"));
        keys.write("51=3\n52=4\n53=5\n55=7\n57=11\n".getBytes("UTF-8"));
        keys.close();
        presetSettings(new String[] { "ext.Tasten", "true" });
        NavBrowser nb = start(NavBrowser.class);
        choose("Zustimmen");
        choose("OK");
        choose("Testkarte");

        key(nb, KeyEvent.KEYCODE_3);
        assertTrue(nb.isGpsActive());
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

        key(nb, KeyEvent.KEYCODE_4);
        assertTrue(map.isLocked());
        key(nb, KeyEvent.KEYCODE_4);
        assertFalse(map.isLocked());
        assertEquals("Testkarte", map.getCurrentPoint().getName());
    }

    private static void key(NavBrowser a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }
}
