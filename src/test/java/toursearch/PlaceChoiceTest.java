package toursearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import testsupport.TestMaps;
import tours.TourServer;

/** A search by place name: the online place search asks which place, the tours around it follow. */
@RunWith(testsupport.MidpTestRunner.class)
public class PlaceChoiceTest {

    @Test
    public void severalPlacesAreOfferedAndTheChosenOneIsSearchedAround() throws Exception {
        TourServer server = Tours.serve();
        try {
            TestMaps.write("Testkarte");
            // the place index of the net, as the app keeps it in its net folder
            TestMaps.write(new File(TestMaps.appDir(), "net/places.txt"),
                    Files.readAllBytes(new File(Tours.data(), "places.txt").toPath()));
            NavBrowserTour a = openMap(NavBrowserTour.class, "Testkarte");
            Tours.openForm(a, "Mit Netz");
            select("Suchbegriff", "Ortsname");
            type("berg");
            choose("Suche");
            String shown = await(a, "Mehrere Orte gefunden, bitte einen auswählen");
            assertTrue(shown, shown.contains("\nInnsberg\nBergdorf\n") && !shown.contains("Talheim"));
            Tours.pick("Bergdorf");
            shown = await(a, "Suchergebnis (mit Netz)");
            // nearest to Bergdorf first, within 50 km; the distances shown are from the map position
            assertEquals("Suchergebnis (mit Netz)\nSeeweg [30km]\nAm See\nGipfelweg [8km]\nZum Gipfel\n"
                    + "Almweg [1km]\nZur Alm\nRadrunde [0km]\nUm den See\nZurück\n", shown);
        } finally {
            server.stop();
        }
    }
}
