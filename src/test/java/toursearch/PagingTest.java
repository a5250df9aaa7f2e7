package toursearch;

import static org.junit.Assert.assertEquals;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import testsupport.TestMaps;
import tours.TourServer;

/** Results come in pages of 60, with rows to page forward and back. */
@RunWith(testsupport.MidpTestRunner.class)
public class PagingTest {

    @Test
    public void sixtyFiveToursMakeTwoPages() throws Exception {
        File data = Files.createTempDirectory("tours").toFile();
        StringBuilder tours = new StringBuilder();
        for (int i = 1; i <= 65; i++)
            tours.append("t" + i + ";0;0;1;47.26;11.38;60;Tour " + (i < 10 ? "0" : "") + i + ";Nr. " + i + "\n");
        TestMaps.write(new File(data, "tours.txt"), tours.toString().getBytes("UTF-8"));
        TourServer server = TourServer.start(data);
        try {
            TestMaps.write("Testkarte");
            NavBrowserTour a = openMap(NavBrowserTour.class, "Testkarte");
            Tours.openForm(a, "Mit Netz");
            select("Suchbegriff", "Tourname");
            type("Tour");
            choose("Suche");
            await(a, "Suchergebnis (mit Netz)");
            List<String> rows = new ArrayList<String>();
            for (int i = 1; i <= 60; i++)
                rows.add("Tour " + (i < 10 ? "0" : "") + i + " [1km]\nNr. " + i);
            rows.add("Vorbl\u00e4ttern");
            assertEquals(rows, rows());
            Tours.pick("Vorbl\u00e4ttern");
            // The second page starts with the back row and holds the 65 - 60 = 5 tours left over,
            // 61 to 65.
            assertEquals(Arrays.asList("Zur\u00fcckbl\u00e4ttern", "Tour 61 [1km]\nNr. 61", "Tour 62 [1km]\nNr. 62", "Tour 63 [1km]\nNr. 63",
                    "Tour 64 [1km]\nNr. 64", "Tour 65 [1km]\nNr. 65"), rows());
            Tours.pick("Zur\u00fcckbl\u00e4ttern");
            // Paging back must give exactly the first page again.
            assertEquals(rows, rows());
        } finally {
            server.stop();
        }
    }
}
