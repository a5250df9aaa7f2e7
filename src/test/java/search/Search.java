package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.IconLoader;
import unnamed.TabBar;

/**
 * What the place search tests share: the app past its first start with the test map "Testkarte"
 * open, whose folder holds the place index of src/test/resources/search; the map bar; the form
 * and the result list on top.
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
        prepareStorage(1L << 30);
        if (packIndex != null) {
            File pack = new File(TestMaps.write("Packkarte", 47.60, 11.30), "l1.pk");
            TestMaps.write(pack, TestMaps.pack("", new String[] { "places.txt" }, new byte[][] { packIndex.getBytes("UTF-8") }));
        }
        File dir = TestMaps.write("Testkarte");
        TestMaps.write(new File(dir, "places.txt"), places());
        NavBrowser a = start(NavBrowser.class);
        choose("Zustimmen");
        while (dialog() != null && screenTexts(a).startsWith("Fehler")) {
            choose("OK");
        }
        choose("Testkarte");
        assertNull(screenTexts(a), dialog());
        return a;
    }

    /** Taps the entry of the map bar (where "Ortsuche" is). */
    static void tap(NavBrowser a, String label) {
        TabBar bar = NavBrowser.getRouteMenu(a);
        IconLoader item = bar.findTab(label);
        assertNotNull(label + " not in the map bar", item);
        for (int i = 0; i < bar.getCount(); i++) {
            if (bar.getItem(i) == item) {
                bar.accept(true, item, i);
            }
        }
        settle();
    }

    /** Types into the n-th text field of the dialog on top. */
    static void type(int n, String text) {
        List<View> fields = new ArrayList<View>();
        collect(dialog().getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(n)).setText(text);
    }

    /** In the "Ortsuche" form: the name, the place directory as listed, then "Suche". */
    static void search(String name, String directory) {
        type(0, name);
        choose(directory);
        choose("Suche");
    }

    /** Every row of the list on top, shown or scrolled off, its texts joined by '\n'. */
    static List<String> rows() {
        List<View> lists = new ArrayList<View>();
        collect(dialog().getWindow().getDecorView(), AbsListView.class, lists);
        AbsListView list = (AbsListView) lists.get(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** Fails unless the map shows "Testkarte" centred on (lat, lon) and no dialog covers it. */
    static void assertMapAt(NavBrowser a, double lat, double lon) {
        assertMapAt(a, "Testkarte", lat, lon);
    }

    /** Fails unless the map shows the map named centred on (lat, lon) and no dialog covers it. */
    static void assertMapAt(NavBrowser a, String map, double lat, double lon) {
        assertNull(dialog() == null ? "" : screenTexts(a), dialog());
        assertEquals(map, NavBrowser.getCurrentMap(a).getCurrentPoint().getName());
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

    private static void collect(View v, Class<?> type, List<View> found) {
        if (type.isInstance(v)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, found);
        }
    }
}
