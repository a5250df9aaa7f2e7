/*
 * Searches for tours named with "weg" while Nordkarte is open, then picks two of the results.
 * Fernweg, which no map covers, opens nothing and loads no track. Almweg opens Testkarte at its
 * start and shows its three-point track. It is also stored in the app folder, as a line of
 * tours.txt and a gpx file.
 */
package toursearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowserTour.NavBrowserTour;
import testsupport.TestMaps;
import tours.TourServer;
import unnamed.AppContext;
import unnamed.GeoPosition;
import unnamed.Track;

/** Loading a tour of the result list: its track comes from the server, the map that shows it opens. */
@RunWith(testsupport.MidpTestRunner.class)
public class TourLoadTest {

    @Test
    public void loadingALockedTourOpensTheCoveringMapAtItsStartAndStoresIt() throws Exception {
        TourServer server = Tours.serve();
        try {
            TestMaps.write("Testkarte");
            // Nordkarte is opened first, so ending on Testkarte shows that the map covering the
            // tour was chosen.
            TestMaps.write("Nordkarte", 48.30, TestMaps.WEST);
            NavBrowserTour a = openMap(NavBrowserTour.class, "Nordkarte");
            Tours.openForm(a, "Mit Netz");
            select("Suchbegriff", "Tourname");
            type("weg");
            choose("Suche");
            await(a, "Suchergebnis (mit Netz)");
            // no map shows Fernweg (48.10, 11.375): nothing opens, the results come back from the menu
            Tours.pick("Fernweg");
            assertNull(dialog());
            assertEquals("Nordkarte", NavBrowser.getCurrentMap(a).getCurrentMap().getName());
            assertNull(AppContext.getInstance().getTrackManager().getCurrentTrack());
            // Fernweg left the map showing, so the result list has to be reached again through the
            // main menu entry.
            tap(a.getMainMenu(), "Suchergebnis");
            Tours.pick("Almweg");

            assertEquals("Testkarte", NavBrowser.getCurrentMap(a).getCurrentMap().getName());
            GeoPosition at = NavBrowser.getCurrentMap(a).getPosition();
            assertEquals(47.26, at.getLatitude(), 0.0005);
            assertEquals(11.38, at.getLongitude(), 0.0005);
            Track shown = AppContext.getInstance().getTrackManager().getCurrentTrack();
            assertEquals(3, shown.getPointCount());
            File stored = new File(TestMaps.appDir(), "tours");
            assertTrue(Files.readAllLines(new File(stored, "tours.txt").toPath()).contains(
                    "almweg;0;0;1;47.2600;11.3800;60;Almweg;Zur Alm"));
            // The track file sits beside the index and is named by the tour's id, the first field
            // of the stored line.
            assertTrue(new File(stored, "almweg.gpx").isFile());
        } finally {
            server.stop();
        }
    }
}
