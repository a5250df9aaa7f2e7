package search;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.MenuActions;

/**
 * Menu action 5 ("Ortsuche"), then "Suche" with no place name, opens "Punkt hinzufügen": the
 * latitude and longitude typed there open the map at that point; text that holds no coordinate,
 * a latitude beyond 90 degrees or a missing longitude is refused and the entry stays.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class CoordinateEntryTest {

    @Test
    public void typedCoordinatesOpenTheMapAndMalformedOnesAreRefused() throws Exception {
        NavBrowser a = Search.startWithMap();
        MenuActions.getByCode(5).execute(null);
        settle();
        choose("Suche");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Punkt hinzuf\u00fcgen\nBreite:\nL\u00e4nge:\n"));

        String[][] refused = { { "Nord", "11.4" }, { "95.2", "11.4" }, { "47.27", "" } };
        for (String[] entry : refused) {
            field("Breite:").setText(entry[0]);
            field("L\u00e4nge:").setText(entry[1]);
            choose("OK");
            assertTrue(entry[0] + " " + entry[1] + ": " + screenTexts(a), screenTexts(a).startsWith("Punkt hinzuf\u00fcgen\n"));
        }
        Search.assertMapAtCentre(a);

        field("Breite:").setText("N 47\u00b016.2'");
        field("L\u00e4nge:").setText("11.42");
        choose("OK");
        Search.assertMapAt(a, 47.27, 11.42);
    }
}
