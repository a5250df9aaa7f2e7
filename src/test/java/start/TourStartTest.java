/*
 * Checks that the tour edition starts as the app does: terms, "Zustimmen", then the "OK" and
 * "Zurück" that follow. It must land on its own main screen, whose main bar lists "Tourensuche"
 * second, after "Track Info".
 */
package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import unnamed.GuiMaster;

/** The tour edition starts like the app, with the tour search in its main bar. */
@RunWith(testsupport.MidpTestRunner.class)
public class TourStartTest {

    @Test
    public void tourEditionShowsTheTermsThenItsMainScreenWithTheTourSearch() {
        prepareStorage(1L << 30);
        NavBrowserTour nb = start(NavBrowserTour.class);
        assertTrue(screenTexts(nb).startsWith("Nutzungsbedingungen"));
        choose("Zustimmen");
        // "OK" closes the net map error and "Zurück" leaves the map list, as FirstStartTest shows
        // for the app.
        choose("OK");
        choose("Zurück");
        assertSame(NavBrowserTour.getMapGui(nb).getMainScreen(), GuiMaster.getInstance().getCurrent());
        assertEquals("Track Info|Tourensuche|Position|Karten|Gps|Einstellungen|Exit", labels(nb.getMainMenu()));
    }
}
