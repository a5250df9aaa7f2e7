/*
 * Checks that when a tour's track cannot be fetched, the current map stays open and a retry is
 * offered. With the server back, the retry opens the map that covers the tour.
 */
package toursearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowserTour.NavBrowserTour;
import testsupport.TestMaps;
import tours.TourServer;

/** A tour whose track cannot be fetched: the app offers to try again, and the next try loads it. */
@RunWith(testsupport.MidpTestRunner.class)
public class RetryTest {

    @Test
    public void failedConnectionOffersTheRetry() throws Exception {
        TourServer server = Tours.serve();
        TestMaps.write("Testkarte");
        // Nordkarte lies one degree north of Testkarte, so starting on it makes the switch of maps
        // visible when the tour loads.
        TestMaps.write("Nordkarte", 48.30, TestMaps.WEST);
        NavBrowserTour a = openMap(NavBrowserTour.class, "Nordkarte");
        Tours.openForm(a, "Mit Netz");
        select("Suchbegriff", "Tourname");
        type("alm");
        choose("Suche");
        await(a, "Suchergebnis (mit Netz)");
        // Stopped only after the result list is in, so that the list works but fetching the picked
        // tour fails.
        server.stop();
        Tours.pick("Almweg");
        String shown = await(a, "Verbindundsfehler");
        assertTrue(shown, shown.startsWith("Verbindundsfehler\nNeuen Versuch starten?"));
        assertEquals("Nordkarte", NavBrowser.getCurrentMap(a).getCurrentMap().getName());

        server = Tours.serve();
        try {
            choose("Wiederholen");
            assertEquals("Testkarte", NavBrowser.getCurrentMap(a).getCurrentMap().getName());
        } finally {
            server.stop();
        }
    }
}
