package statistics;

import static org.junit.Assert.*;
import static testsupport.App.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import unnamed.PropertyManager;

/**
 * "Statistik-Werte", the first button of the tool bar: a row per value with its check box and
 * current value, and the activity; a value switched off leaves the bar when the dialog is left,
 * and without a track the goal values stay off.
 */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class StatisticValuesDialogTest {

    @Test
    public void valueSwitchedOffLeavesTheBar() throws Exception {
        NavBrowser a = openTestMap();
        Stats.walkWithBar(a, "/statistics/walk.txt");

        Stats.barButton(1);
        String shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("Statistik-Werte\nAktivität\nWandern\nTrackpunkte\n4\nZeit (min)\n"));
        assertTrue(shown, shown.contains("\nStrecke (km)\n0.66\nHöhe (m)\n"));
        assertTrue(shown, shown.contains("\nMax.Geschw. (km/h)\n18.0\nTempo (min/km)\n4.16\nDurch.Tempo (min/km)\n"));
        View form = dialog().getWindow().getDecorView();
        ((Spinner) find(form, Spinner.class, null)).setSelection(1);
        CheckBox distance = (CheckBox) find(form, CheckBox.class, "Strecke (km)");
        assertTrue(distance.isChecked());
        distance.performClick();
        settle();
        choose("Zurück");

        assertNull(dialog());
        shown = Stats.bar();
        assertFalse(shown, shown.contains("Strecke"));
        // without a track the goal values stay off, ticked as they are
        assertFalse(shown, shown.contains("Zieldistanz") || shown.contains("Tourlänge"));
        assertTrue(shown, shown.startsWith("Trackpunkte=4\nZeit=") && shown.contains("\nHöhe="));
        PropertyManager stored = new PropertyManager("Einstellungen", "properties");
        assertEquals("false", stored.getProperty("Strecke (km)"));
        assertEquals("1", stored.getProperty("statistic.activity"));

        Stats.barButton(1);
        shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("Statistik-Werte\nAktivität\nBiken\n"));
        assertFalse(((CheckBox) find(dialog().getWindow().getDecorView(), CheckBox.class, "Strecke (km)")).isChecked());
    }
}
