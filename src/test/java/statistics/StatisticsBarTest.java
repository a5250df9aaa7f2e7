package statistics;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.StatisticsRegistry;

/**
 * The statistics tool bar under the map: its values in their order, taken from the fixes good
 * enough to count; stopped, it takes no fixes; started again, it asks before it clears them.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class StatisticsBarTest {

    @Test
    public void barShowsValuesOfGoodFixesAndAsksBeforeClearing() throws Exception {
        NavBrowser a = openTestMap();
        Stats.walkWithBar(a, "/statistics/walk.txt");
        // 111 + 222 + 333 m; speeds 3.6, 9, 18 and 14.4 km/h; the poor fix (72 km/h, 4 km off) is left out
        String shown = Stats.bar();
        assertEquals(shown, "Trackpunkte Zeit Strecke Höhe Aufstieg Abstieg Ankunft Richtung Geschw. Durch. Geschw. "
                + "Max.Geschw. Tempo Durch.Tempo ", shown.replaceAll("=[^\n]*\n", " "));
        assertTrue(shown, shown.contains("Trackpunkte=4\nZeit="));
        assertTrue(shown, shown.contains("Strecke=0.66\n"));
        assertTrue(shown, shown.contains("Geschw.=14.4\nDurch. Geschw.=11.25\nMax.Geschw.=18.0\nTempo=4.16\n"));

        // stopped, a fix changes nothing
        Stats.barButton(2);
        assertFalse(StatisticsRegistry.getInstance().isRunning());
        GpsChip.play("/statistics/walk.txt", 0);
        settle();
        shown = Stats.bar();
        assertTrue(shown, shown.contains("Trackpunkte=4\n"));

        // started again, the values are kept on "Nein" and cleared on "Ja"
        Stats.barButton(2);
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Statistikwerte zurücksetzen\n"
                + "Wollen sie wirklich die aktuellen Statistikwerte zurücksetzen?"));
        choose("Nein");
        assertTrue(StatisticsRegistry.getInstance().isRunning());
        shown = Stats.bar();
        assertTrue(shown, shown.contains("Trackpunkte=4\n"));
        Stats.barButton(2);
        Stats.barButton(2);
        choose("Ja");
        shown = Stats.bar();
        assertTrue(shown, shown.contains("Trackpunkte=0.0\n") && shown.contains("Strecke=0.0\n"));
        assertTrue(StatisticsRegistry.getInstance().isRunning());
    }
}
