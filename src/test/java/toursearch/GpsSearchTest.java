package toursearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import gps.GpsChip;
import testsupport.TestMaps;
import tours.TourServer;

/** "GPS-Position": the form waits for the first fix and searches around it. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class GpsSearchTest {

    @Test
    public void theFirstFixBecomesTheOrigin() throws Exception {
        TourServer server = Tours.serve();
        try {
            TestMaps.write("Testkarte");
            NavBrowserTour a = openMap(NavBrowserTour.class, "Testkarte");
            Tours.openForm(a, "Mit Netz");
            select("Suchbegriff", "GPS-Position");
            String shown = screenTexts(a);
            assertTrue(shown, shown.contains("Suche Satelliten..."));
            // The texts are read again only after settle, once the app has handled the played fix.
            GpsChip.play("/toursearch/fix.txt");
            settle();
            shown = screenTexts(a);
            assertTrue(shown, shown.contains("\n47.2900") && shown.contains(",11.4000") && !shown.contains("Suche Satelliten..."));
            choose("Suche");
            shown = await(a, "Suchergebnis (mit Netz)");
            // nearest to the fix (47.29, 11.40) first: the map's middle would put Radrunde first
            assertEquals("Suchergebnis (mit Netz)\nAlmweg [3km]\nZur Alm\nRadrunde [4km]\nUm den See\n"
                    + "Gipfelweg [4km]\nZum Gipfel\nSeeweg [25km]\nAm See\nZurück\n", shown);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running for
            // later tests.
            server.stop();
        }
    }
}
