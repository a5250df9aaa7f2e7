package toursearch;

import static org.junit.Assert.assertEquals;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import testsupport.TestMaps;

/** "Tourensuche" without the net: the tours stored in the app folder, filtered as the server does. */
@RunWith(testsupport.MidpTestRunner.class)
public class LocalSearchTest {

    @Test
    public void searchOverTheStoredToursListsTheMatchingOnesNearestFirst() throws Exception {
        TestMaps.write("Testkarte");
        // tours loaded earlier: the tour index in the app folder (no server runs)
        TestMaps.write(new File(TestMaps.appDir(), "tours/tours.txt"),
                Files.readAllBytes(new File(Tours.data(), "tours.txt").toPath()));
        NavBrowserTour a = openMap(NavBrowserTour.class, "Testkarte");
        Tours.openForm(a, "Ohne Netz");
        choose("Erweiterte Suche");
        select("Umkreis", "25 km");
        choose("Wandern");
        choose("Suche");
        String shown = await(a, "Suchergebnis (ohne Netz)");
        assertEquals("Suchergebnis (ohne Netz)\nAlmweg [1km]\nZur Alm\nGipfelweg [8km]\nZum Gipfel\nZurück\n", shown);
    }
}
