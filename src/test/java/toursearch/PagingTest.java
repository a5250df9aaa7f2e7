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
            prepareStorage(1L << 30);
            TestMaps.write("Testkarte");
            NavBrowserTour a = Tours.startWithMap("Testkarte");
            Tours.openForm(a, "Mit Netz");
            Tours.select("Suchbegriff", "Tourname");
            Tours.type("Tour");
            choose("Suche");
            Tours.await(a, "Suchergebnis (mit Netz)");
            String rows = Tours.rows();
            assertTrue(rows, rows.startsWith("Tour 01 [1km]\nNr. 1\n") && rows.endsWith("\nTour 60 [1km]\nNr. 60\nVorblättern\n"));
            assertEquals(61, Tours.rows().split("Tour ").length);
            Tours.pick("Vorblättern");
            assertEquals("Zurückblättern\nTour 61 [1km]\nNr. 61\nTour 62 [1km]\nNr. 62\nTour 63 [1km]\nNr. 63\n"
                    + "Tour 64 [1km]\nNr. 64\nTour 65 [1km]\nNr. 65\n", Tours.rows());
            Tours.pick("Zurückblättern");
            assertEquals(rows, Tours.rows());
        } finally {
            server.stop();
        }
    }
}
