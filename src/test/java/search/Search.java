package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GeoPosition;

/**
 * What the place search tests share: the app past its first start with the test map "Testkarte"
 * open, whose folder holds the place index of src/test/resources/search; the search form; where
 * the map then shows.
 */
final class Search {
    private Search() {
    }

    /** The test places as the index file holds them. */
    static byte[] places() throws Exception {
        return Search.class.getResourceAsStream("/search/places.txt").readAllBytes();
    }

    /** First start with "Testkarte" (and its place index) in storage; the map is opened from the "Karten" list. */
    static NavBrowser startWithMap() throws Exception {
        return startWithMap(null);
    }

    /** As startWithMap, with the place index also in storage where the map "Packkarte" has its pack (without: no such map). */
    static NavBrowser startWithMap(String packIndex) throws Exception {
        if (packIndex != null) {
            File pack = new File(TestMaps.write("Packkarte", 47.60, 11.30), "l1.pk");
            TestMaps.write(pack, TestMaps.pack("", new String[] { "places.txt" }, new byte[][] { packIndex.getBytes("UTF-8") }));
        }
        File dir = TestMaps.write("Testkarte");
        TestMaps.write(new File(dir, "places.txt"), places());
        NavBrowser a = openMap(NavBrowser.class, "Testkarte");
        assertNull(screenTexts(a), dialog());
        return a;
    }

    /** In the "Ortsuche" form: the name, the place directory as listed, then "Suche". */
    static void search(String name, String directory) {
        type(name);
        choose(directory);
        choose("Suche");
    }

    /** Fails unless the map shows "Testkarte" centred on (lat, lon) and no dialog covers it. */
    static void assertMapAt(NavBrowser a, double lat, double lon) {
        assertMapAt(a, "Testkarte", lat, lon);
    }

    /** Fails unless the map shows the map named centred on (lat, lon) and no dialog covers it. */
    static void assertMapAt(NavBrowser a, String map, double lat, double lon) {
        assertNull(dialog() == null ? "" : screenTexts(a), dialog());
        assertEquals(map, NavBrowser.getCurrentMap(a).getCurrentMap().getName());
        GeoPosition at = NavBrowser.getCurrentMap(a).getPosition();
        assertEquals(lat, at.getLatitude(), 0.0005);
        assertEquals(lon, at.getLongitude(), 0.0005);
    }

    /** Fails unless the map "Testkarte" still shows its centre, where it opened. */
    static void assertMapAtCentre(NavBrowser a) {
        GeoPosition at = NavBrowser.getCurrentMap(a).getPosition();
        assertEquals(47.25, at.getLatitude(), 0.0005);
        assertEquals(11.375, at.getLongitude(), 0.0005);
    }
}
