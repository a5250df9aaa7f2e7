/*
 * Checks that each main bar entry, and "Ortsuche" on the map bar, opens its screen on the opened
 * test map. "Position" starts GPS, and the replayed walk must move the map to about 47.2608,
 * 11.3600. "Karten", "Gps" and "Einstellungen" are recognised by how their screen text begins.
 * From the settings, "Menü" leads to the about dialog, and the test ends on the place search.
 */
package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.GeoPosition;
import unnamed.GuiMaster;

/**
 * Each entry of the main bar and the map bar opens its screen: "Position" shows where the phone is,
 * "Karten" the map list, "Gps" the GPS list, "Einstellungen" the settings with their about command,
 * "Ortsuche" the place search.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class TabItemsTest {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        NavBrowser nb = openTestMap();

        assertFalse(nb.isGpsActive());
        tap(nb.getMainMenu(), "Position");
        assertTrue(nb.isGpsActive());
        GpsChip.play("/start/walk.txt", 600);
        settle();
        GeoPosition at = NavBrowser.getCurrentMap(nb).getPosition();
        assertEquals(47.2608, at.getLatitude(), 5e-4);
        assertEquals(11.3600, at.getLongitude(), 5e-4);

        String[][] opens = { { "Karten", "Karten\nTestkarte\n" }, { "Gps", "Gps Management\nTrennen\n" },
                { "Einstellungen", "Einstellungen\nLizenzen\n" } };
        for (int i = 0; i < opens.length; i++) {
            tap(nb.getMainMenu(), opens[i][0]);
            assertTrue(screenTexts(nb), screenTexts(nb).startsWith(opens[i][1]));
            // Every screen but the last is left at once, so the settings stay open for "Menü".
            if (i < opens.length - 1) {
                choose("Zurück");
            }
        }
        choose("Menü");
        // The about label is cut from the menu text, from "Über " to the end of that line. A menu
        // line "Über X" thus yields "Über X" to choose.
        String about = screenTexts(nb).substring(screenTexts(nb).indexOf("\nÜber ") + 1).split("\n")[0];
        choose(about);
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Über NavBrowser\nNavBrowser 1.0\nBuild: "));
        choose("OK");
        // "OK" closes the about dialog and "Zurück" leaves the settings, returning to the main
        // screen.
        choose("Zurück");
        assertSame(NavBrowser.getMapGui(nb).getMainScreen(), GuiMaster.getInstance().getCurrent());

        tap(nb.getMapPanel(), "Ortsuche");
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Ortsuche\nOrtsname\n"));
    }
}
