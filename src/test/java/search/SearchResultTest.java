package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * "Suchergebnis" in the map bar, there once the search has been opened, shows the last page of
 * places again after one of them was opened, and another place picked there opens too.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class SearchResultTest {

    @Test
    public void lastResultsReopenFromTheMapBar() throws Exception {
        NavBrowser a = Search.startWithMap();
        assertNull(NavBrowser.getMapMenu(a).findTab("Suchergebnis"));
        tap(NavBrowser.getMapMenu(a), "Ortsuche");
        Search.search("alm", "/Testkarte");
        choose("Vorbl\u00e4ttern");
        choose("Alm 18");
        Search.assertMapAt(a, 47.246, 11.364);

        tap(NavBrowser.getMapMenu(a), "Suchergebnis");
        List<String> rows = rows();
        assertEquals(18, rows.size());
        assertTrue(rows.get(2), rows.get(2).startsWith("Alm 18\n"));
        choose("Alm 30");
        Search.assertMapAt(a, 47.27, 11.40);
    }
}
