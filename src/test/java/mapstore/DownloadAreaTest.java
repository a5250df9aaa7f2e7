package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.LayerListener;
import unnamed.ScreenPanel;

/**
 * "Karte vorladen" on an online map starts choosing the area to download on it: an area over the
 * server's 50x50 km is refused, a smaller one is saved and "Laden" fetches its tiles into net/.
 * Maps of the "Deutschland" source, and without the full version all but open-data maps, are
 * refused.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class DownloadAreaTest {

    @Test
    public void tooLargeAreaIsRefusedAndSmallOneDownloads() throws Exception {
        Store.serve("Grosskarte,Kaufkarte,Topkarte");
        Store.netMap("Grosskarte", "source=OpenTestMap\n", 1.0, 1.5);
        Store.netMap("Kaufkarte", "source=Verlag\n");
        Store.netMap("Topkarte", "source=Deutschland\n");
        NavBrowser a = startApp(NavBrowser.class);
        String[][] refused = { { "Kaufkarte", "Vollversion" }, { "Topkarte", "Top50 Karten unters\u00fctzten das Vorladen nicht." } };
        for (String[] r : refused) {
            longPress(r[0]);
            choose("Karte vorladen");
            assertTrue(screenTexts(a), screenTexts(a).contains(r[1]));
            choose("OK");
        }

        longPress("Grosskarte");
        choose("Karte vorladen");
        String prompt = drawnTexts((LayerListener) canvas().topLayer());
        assertTrue(prompt, prompt.contains("Ersten Punkt f\u00fcr den Download-Bereich\nw\u00e4hlen."));
        int w = canvas().getWidth(), h = canvas().getHeight();
        tap(20, 80);
        tap(w - 20, h - 80);
        tap((ScreenPanel) NavBrowser.getMapGui(a).getMapPanel().getMenuItem().getData(), "Speichern");
        assertTrue(screenTexts(a), screenTexts(a).contains("Download-Bereich f\u00fcr Serverkapazit\u00e4t zu gro\u00df (max 50x50km)!"));
        choose("OK");

        tap(a.getMainMenu(), "Karten");
        longPress("Grosskarte");
        choose("Karte vorladen");
        GeoPosition centre = NavBrowser.getCurrentMap(a).getPosition();
        tap(w / 2 - 30, h / 2 - 30);
        tap(w / 2 + 30, h / 2 + 30);
        tap((ScreenPanel) NavBrowser.getMapGui(a).getMapPanel().getMenuItem().getData(), "Speichern");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Karten Download\nDatengr\u00f6sse ca. 0MB"));
        choose("Laden");
        assertNull(screenTexts(a), dialog());
        File net = new File(TestMaps.appDir(), "net/maps/Grosskarte");
        String requests = Arrays.toString(Store.server.requests());
        for (int l = 0; l < 2; l++) {
            int s = TestMaps.SIZES[l];
            String tile = "l" + l + "/" + TestMaps.tileName((int) ((centre.getLongitude() - TestMaps.WEST) / 1.5 * s) / TestMaps.TILE,
                    (int) ((TestMaps.NORTH - centre.getLatitude()) * s) / TestMaps.TILE);
            assertTrue(tile, new File(net, tile).isFile());
            assertTrue(requests, requests.contains("GET /net/maps/Grosskarte/" + tile + " 200"));
        }
        assertTrue(requests, requests.split("Grosskarte/l").length - 1 <= 4);
        Store.server.stop();
    }
}
