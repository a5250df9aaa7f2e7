/*
 * Writes three test maps and a place file in Karte A's folder. It then searches that place from
 * Karte A's map panel and chooses Karte B from the offered list. The checks cover the list's
 * order, that Karte C at 46.0, 10.0 is left out, that no dialog remains and that Karte B is
 * centred on the place.
 */
package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.MapState;

/** A place found where two maps overlap: "Karte auswählen" lists both, and the one chosen opens there. */
@RunWith(testsupport.MidpTestRunner.class)
public class ChooseMapTest {

    @Test
    public void bothMapsOfThePointAreOfferedAndTheChosenOneOpens() throws Exception {
        File dir = TestMaps.write("Karte A");
        TestMaps.write("Karte B", 47.35, 11.25);
        TestMaps.write("Karte C", 46.0, 10.0);
        // The place line is name;latitude;longitude, written as UTF-8.
        TestMaps.write(new File(dir, "places.txt"), "Almh\u00fctte;47.27;11.35\n".getBytes("UTF-8"));
        NavBrowser a = startApp(NavBrowser.class);
        choose("Karte A");
        tap(a.getMapPanel(), "Ortsuche");
        type("Alm");
        choose("Suche");
        choose("Almh\u00fctte");
        String shown = screenTexts(a);
        // startsWith also fixes the order: the title, then Karte A before Karte B.
        assertTrue(shown, shown.startsWith("Karte ausw\u00e4hlen\nKarte A\nKarte B\n"));
        assertFalse(shown, shown.contains("Karte C"));
        choose("Karte B");
        // No dialog may remain once the map is chosen; the screen texts serve as the failure
        // message.
        assertNull(screenTexts(a), dialog());
        MapState map = NavBrowser.getCurrentMap(a);
        assertEquals("Karte B", map.getCurrentMap().getName());
        GeoPosition at = map.getPosition();
        // The centre must lie within 0.001 degrees of the place's coordinates.
        assertEquals(47.27, at.getLatitude(), 0.001);
        assertEquals(11.35, at.getLongitude(), 0.001);
    }
}
