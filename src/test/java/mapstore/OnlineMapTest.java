/*
 * Serves a catalogue naming one net map that has a folder on the server and one that has none,
 * then loads the net maps and opens the one that exists. Store.checkTiles checks the pixel colour
 * under two canvas points and also names the tiles there. The names taken before and after a drag
 * are compared, then looked up in the app's net folder and in the server's request log.
 */
package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.MenuActions;
import unnamed.RouteLayers;

/**
 * "Netz-Karten laden" fetches the net maps the file server lists, and reports one it does not
 * have; an online map opened and panned fetches its missing tiles into the app's net/ folder and
 * shows them.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class OnlineMapTest {

    @Test
    public void netMapsLoadAndPanningFetchesTiles() throws Exception {
        Store.serve("");
        Store.netMap("Netzkarte", "");
        NavBrowser a = startApp(NavBrowser.class);
        // The catalogue is rewritten after the app starts and now names Fehlkarte, which has no
        // folder on the server, so its map.txt request fails with 404.
        Store.catalogue("Netzkarte,Fehlkarte");
        choose("Netz-Karten laden");
        String shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("Fehler") && shown.contains("404") && shown.contains("/net/maps/Fehlkarte/map.txt"));
        choose("OK");
        shown = screenTexts(a);
        assertTrue(shown, shown.contains("Netzkarte\nGr\u00f6\u00dfe weltweit / Online Karte"));
        choose("Netzkarte");
        // The action with code 1 is run directly, and the next assertion expects layer index 0
        // after it has settled.
        MenuActions.getByCode(1).execute(null);
        settle();
        assertEquals(0, ((RouteLayers) NavBrowser.getCurrentMap(a).getCurrentMap()).getIndex());
        File net = new File(TestMaps.appDir(), "net/maps/Netzkarte");
        int w = canvas().getWidth(), h = canvas().getHeight();
        int[][] points = { { w / 4, h / 3 }, { w * 3 / 4, h * 2 / 3 } };
        String[] before = Store.checkTiles(a, points);
        // Dragging by half the canvas width and height moves the view far enough that the sampled
        // points fall on tiles not seen before, which the containsAll check requires.
        drag(w / 2, h / 2, -w / 2, -h / 2);
        String[] after = Store.checkTiles(a, points);
        assertFalse(Arrays.asList(before).containsAll(Arrays.asList(after)));
        String requests = Arrays.toString(Store.server.requests());
        for (String tile : after) {
            assertTrue(tile, new File(net, tile).isFile());
            // Each tile seen after the drag must have been fetched with status 200 and written
            // under net/maps/Netzkarte.
            assertTrue(requests, requests.contains("GET /net/maps/Netzkarte/" + tile + " 200"));
        }
        Store.server.stop();
    }
}
