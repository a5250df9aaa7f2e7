/*
 * Serves three net maps from a Store server and starts the area chooser on each. It checks the
 * refusals, then sets an area on the panned Grosskarte. Finally it compares the tile requests that
 * "Laden" causes with those computed from the chosen corners.
 */
package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.BasePane;
import unnamed.GeoPosition;
import unnamed.LayerListener;
import unnamed.MapLayer2D;
import unnamed.RouteLayers;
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
        // Each refusal shows an alert with its reason, and OK closes it before the next long
        // press.
        for (String[] r : refused) {
            longPress(r[0]);
            choose("Karte vorladen");
            assertTrue(screenTexts(a), screenTexts(a).contains(r[1]));
            choose("OK");
        }

        longPress("Grosskarte");
        choose("Karte vorladen");
        // The prompt is drawn on the canvas's top layer rather than in a dialog, so drawnTexts
        // reads it.
        String prompt = drawnTexts((LayerListener) canvas().topLayer());
        assertTrue(prompt, prompt.contains("Ersten Punkt f\u00fcr den Download-Bereich\nw\u00e4hlen."));
        int w = canvas().getWidth(), h = canvas().getHeight();
        // These two taps mark opposite corners near the canvas edges, which gives an area the
        // server refuses.
        tap(20, 80);
        tap(w - 20, h - 80);
        tap((ScreenPanel) NavBrowser.getMapGui(a).getMapPanel().getMainSlot().getData(), "Speichern");
        assertTrue(screenTexts(a), screenTexts(a).contains("Download-Bereich f\u00fcr Serverkapazit\u00e4t zu gro\u00df (max 50x50km)!"));
        choose("OK");

        // After the refusal the chooser is started again from the Karten list.
        tap(a.getMainMenu(), "Karten");
        longPress("Grosskarte");
        choose("Karte vorladen");
        // on the panned map the corners are the map positions under the taps
        drag(-120, -40);
        // The screenshot draws the panned map before the offsets are read.
        screenshot(a);
        settle();
        int layer = ((RouteLayers) NavBrowser.getCurrentMap(a).getCurrentMap()).getIndex();
        // Map pixel = tap point plus the screen's top-left map pixel. For example, with offset
        // (300, 200) the tap at (100, 150) is map pixel (400, 350).
        int[][] corners = { { BasePane.getTileX() + 100, BasePane.getTileY() + 150 },
                { BasePane.getTileX() + 220, BasePane.getTileY() + 290 } };
        tap(100, 150);
        tap(220, 290);
        GeoPosition[] stored = ((MapLayer2D) NavBrowser.getCurrentMap(a)).getAreaCorners();
        // The checks below take the map as 1.5 degrees wide and 1 high over SIZES[layer] pixels.
        // So a pixel is 1.5*pixel degrees east and pixel degrees south, and the tolerance is one
        // pixel.
        double pixel = 1.0 / TestMaps.SIZES[layer];
        for (int i = 0; i < 2; i++) {
            assertEquals(TestMaps.WEST + corners[i][0] * 1.5 * pixel, stored[i].getLongitude(), 1.5 * pixel);
            assertEquals(TestMaps.NORTH - corners[i][1] * pixel, stored[i].getLatitude(), pixel);
        }
        tap((ScreenPanel) NavBrowser.getMapGui(a).getMapPanel().getMainSlot().getData(), "Speichern");
        // An area this small rounds to about 0 MB in the download dialog.
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Karten Download\nDatengr\u00f6sse ca. 0MB"));
        // "Laden" fetches the tiles of the rectangle, on both layers, that the map screen has not fetched yet
        java.util.List<String> before = Arrays.asList(Store.server.requests());
        choose("Laden");
        // Laden is finished once its dialog has closed.
        assertTrue(waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return dialog() == null;
            }
        }));
        java.util.List<String> fetched = new java.util.ArrayList<String>(Arrays.asList(Store.server.requests()));
        fetched.removeAll(before);
        java.util.List<String> expected = new java.util.ArrayList<String>();
        for (int l = 0; l < 2; l++) {
            // Tile span of layer l in current-layer pixels. For example, if layer l has half the
            // current layer's size, one of its tiles spans 2*TILE pixels here.
            int tile = TestMaps.TILE * TestMaps.SIZES[layer] / TestMaps.SIZES[l];
            // Integer division gives the first and last column and row the rectangle touches, both
            // inclusive.
            for (int c = corners[0][0] / tile; c <= corners[1][0] / tile; c++) {
                for (int r = corners[0][1] / tile; r <= corners[1][1] / tile; r++) {
                    String get = "GET /net/maps/Grosskarte/l" + l + "/" + TestMaps.tileName(c, r) + " 200";
                    if (!before.contains(get)) {
                        expected.add(get);
                    }
                }
            }
        }
        // Sorting makes the request order irrelevant, while duplicates still count.
        java.util.Collections.sort(fetched);
        java.util.Collections.sort(expected);
        assertEquals(expected, fetched);
        Store.server.stop();
    }
}
