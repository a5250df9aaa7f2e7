package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/** "Suchergebnis" in the map bar, there once the search has been opened, shows the last page of places again. */
@RunWith(testsupport.MidpTestRunner.class)
public class SearchResultTest {

    @Test
    public void lastResultsReopenFromTheMapBar() throws Exception {
        NavBrowser a = Search.startWithMap();
        assertNull(NavBrowser.getRouteMenu(a).findTab("Suchergebnis"));
        Search.tap(a, "Ortsuche");
        Search.search("alm", "/Testkarte");
        choose("Vorbl\u00e4ttern");
        choose("Zur\u00fcck");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Ortsuche\n"));
        choose("Zur\u00fcck");
        assertNull(dialog());

        Search.tap(a, "Suchergebnis");
        List<String> rows = Search.rows();
        assertEquals(18, rows.size());
        assertTrue(rows.get(2), rows.get(2).startsWith("Alm 18\n"));
        choose("Alm 18");
        Search.assertMapAt(a, 47.246, 11.364);
    }
}
