package toursearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import testsupport.TestMaps;
import tours.TourServer;

/** "Tourensuche" with the net: the tour server's tours by sport and radius, and the results again later. */
@RunWith(testsupport.MidpTestRunner.class)
public class OnlineSearchTest {

    @Test
    public void searchAroundTheMapPositionListsTheMatchingToursNearestFirst() throws Exception {
        TourServer server = Tours.serve();
        try {
            TestMaps.write("Testkarte");
            NavBrowserTour a = openMap(NavBrowserTour.class, "Testkarte");
            Tours.openForm(a, "Mit Netz");
            choose("Erweiterte Suche");
            select("Umkreis", "25 km");
            choose("Wandern");
            choose("Suche");
            // around the middle of the map (47.25, 11.375): biking, 30 km and 94 km away are left out
            String shown = await(a, "Suchergebnis (mit Netz)");
            assertEquals("Suchergebnis (mit Netz)\nAlmweg [1km]\nZur Alm\nGipfelweg [8km]\nZum Gipfel\nZurück\n", shown);

            // back to the form, back to the map; the "Suchergebnis" entry brings the list again
            choose("Zurück");
            assertTrue(screenTexts(a).startsWith("Tourensuche"));
            choose("Zurück");
            tap(a.getMainMenu(), "Suchergebnis");
            shown = screenTexts(a);
            assertTrue(shown, shown.startsWith("Suchergebnis (mit Netz)\nAlmweg [1km]\nZur Alm\nGipfelweg [8km]\n"));
            choose("Neue Suche");
            assertTrue(screenTexts(a).startsWith("Tourenservice"));
        } finally {
            server.stop();
        }
    }
}
