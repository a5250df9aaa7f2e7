package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * "Ortsuche" in the map bar: the form offers the map folder with a place index and "/net" (not a
 * pack without one); the places whose name holds the text are listed 16 a page with their
 * distance from the map position, paged forward and back; the place picked opens on the one map
 * that covers it.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class PlaceSearchTest {

    @Test
    public void placesAreListedWithDistancesPagedAndOpenOnTheMap() throws Exception {
        NavBrowser a = Search.startWithMap();
        tap(NavBrowser.getMapMenu(a), "Ortsuche");
        String form = screenTexts(a);
        assertTrue(form, form.startsWith("Ortsuche\nOrtsname\nOrtsverzeichnis\n/Testkarte\n/net\n"));
        Search.search("ALM", "/Testkarte");
        List<String> rows = rows();
        assertEquals(rows.toString(), 17, rows.size());
        for (int i = 0; i < 16; i++) {
            // map position 47.25, 11.375; place i+1 at 47.21 + 0.002 (i+1), 11.31 + 0.003 (i+1)
            double dn = (47.21 + 0.002 * (i + 1) - 47.25) * 111.195;
            double de = (11.31 + 0.003 * (i + 1) - 11.375) * 111.195 * Math.cos(Math.toRadians(47.25));
            String row = rows.get(i);
            assertTrue(row, row.startsWith(String.format("Alm %02d\n[", i + 1)) && row.endsWith("km]"));
            int km = Integer.parseInt(row.substring(8, row.length() - 3));
            assertEquals(row, Math.hypot(dn, de), km + 0.5, 0.6);
        }
        assertEquals("Vorbl\u00e4ttern", rows.get(16));

        choose("Vorbl\u00e4ttern");
        rows = rows();
        assertEquals(18, rows.size());
        assertEquals("Zur\u00fcckbl\u00e4ttern", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Alm 17\n"));
        assertTrue(rows.get(16), rows.get(16).startsWith("Alm 32\n"));
        assertEquals("Vorbl\u00e4ttern", rows.get(17));

        choose("Vorbl\u00e4ttern");
        rows = rows();
        assertEquals(rows.toString(), 10, rows.size());
        assertEquals("Zur\u00fcckbl\u00e4ttern", rows.get(0));
        assertTrue(rows.get(8), rows.get(8).startsWith("Alm 40\n"));
        assertTrue(rows.get(9), rows.get(9).matches("Almdorf Fern\n\\[18[45]km\\]"));

        choose("Zur\u00fcckbl\u00e4ttern");
        rows = rows();
        assertTrue(rows.get(1), rows.get(1).startsWith("Alm 17\n"));
        assertEquals("Vorbl\u00e4ttern", rows.get(17));

        choose("Alm 20");
        Search.assertMapAt(a, 47.25, 11.37);
    }
}
