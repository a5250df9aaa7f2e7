package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * What a search reports when it finds nothing to show: a place no map covers ("Keine Karten
 * vorhanden"), a name no place has ("Keine Treffer", a row that opens nothing, not the place found
 * before), and "/net" when the file server cannot be reached ("Verbindungsfehler").
 */
@RunWith(testsupport.MidpTestRunner.class)
public class SearchFailureTest {

    @Test
    public void noMapNoHitsAndNoServerAreReported() throws Exception {
        NavBrowser a = Search.startWithMap();
        tap(NavBrowser.getMapMenu(a), "Ortsuche");
        Search.search("fern", "/Testkarte");
        choose("Almdorf Fern");
        String shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("Karte ausw\u00e4hlen\nKeine Karten vorhanden\n"));
        Search.assertMapAtCentre(a);
        choose("Zur\u00fcck");

        Search.search("Zugspitze", "/Testkarte");
        assertEquals(Arrays.asList("Keine Treffer'Zugspitze'"), rows());
        choose("Keine Treffer'Zugspitze'");
        assertEquals(Arrays.asList("Keine Treffer'Zugspitze'"), rows());
        choose("Zur\u00fcck");

        Search.search("alm", "/net");
        shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("Fehler\nVerbindungsfehler:"));
        Search.assertMapAtCentre(a);
    }
}
