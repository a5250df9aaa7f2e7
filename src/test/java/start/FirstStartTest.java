package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import files.FileServer;
import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GuiMaster;
import unnamed.PropertyManager;

/**
 * The first start from the launcher: the terms, "Zustimmen", the net map list loaded once, the
 * main screen with its bars, a fresh trace and the plugins as their settings say; "Exit", and the
 * next start goes straight to the main screen, with the vote prompt on the 150th start.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class FirstStartTest {

    @Test
    public void termsThenMainScreenAndTheNextStartSkipsTheTerms() throws Exception {
        File net = new File(System.getProperty("java.io.tmpdir"), "start-net-" + System.nanoTime());
        net.mkdirs();
        FileServer server = FileServer.start(net);
        try {
            prepareStorage(1L << 30);
            NavBrowser nb = start(NavBrowser.class);
            assertTrue(screenTexts(nb).startsWith("Nutzungsbedingungen"));
            choose("Zustimmen");
            assertTrue(new File(TestMaps.appDir(), "navbr.info").exists());
            // the net map list is loaded once; the file server has none
            assertEquals(1, Start.shown("Fehler\nNetz-Karten laden"));
            choose("OK");
            assertTrue(screenTexts(nb).startsWith("Karten"));
            choose("Zurück");
            assertNull(dialog());
            assertSame(NavBrowser.getMapGui(nb).getMainScreen(), GuiMaster.getInstance().getCurrent());
            assertEquals("Track Info|Position|Karten|Gps|Einstellungen|Exit", labels(nb.getMainMenu()));
            assertEquals("Ortsuche", labels(nb.getMapPanel()));
            assertEquals("Wegpunkte|Wegpunkt hinzufügen|Zielpunkt setzen", labels(nb.getWaypointPanel()));
            assertTrue(labels(nb.getTrackPanel()).startsWith("Start Track|"));
            assertNull(nb.getRouteTrack());
            assertEquals(0, NavBrowser.getPendingTrack(nb).getNodeCount());
            PropertyManager store = PropertyManager.getInstance();
            assertEquals("true|true|false|false|false", store.getProperty("ext.TrackStatistic") + "|"
                    + store.getProperty("ext.Wegpunkte") + "|" + store.getProperty("ext.TrackSearch") + "|"
                    + store.getProperty("ext.Live Tracking") + "|" + store.getProperty("ext.Tasten"));

            tap(nb.getMainMenu(), "Exit");
            assertTrue(nb.isFinishing());

            // the 150th start asks for a vote and opens the market page
            store.setProperty("VOTING", "149");
            NavBrowser again = start(NavBrowser.class);
            assertTrue(screenTexts(again), screenTexts(again).contains(" Bewertung\n"));
            choose("Ja");
            Intent market = Shadows.shadowOf(again).getNextStartedActivity();
            assertEquals("market://details?id=fendelor.apps.navBrowser", market.getDataString());
            assertNull(dialog());
            assertSame(NavBrowser.getMapGui(again).getMainScreen(), GuiMaster.getInstance().getCurrent());
            assertEquals(1, Start.shown("Fehler\nNetz-Karten laden"));
        } finally {
            server.stop();
        }
    }
}
