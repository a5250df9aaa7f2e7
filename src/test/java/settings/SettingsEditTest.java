/*
 * Checks how the settings list ("Einstellungen") edits values. Groups added while the list is
 * shown must appear at once. An integer setting must refuse text that does not parse, and the
 * empty value, without touching the stored default. A valid value must update both the row and the
 * store. A setting flagged for restart must be stored at once and then ask for a restart.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.PropertyViewerMe;
import unnamed.GuiMaster;
import unnamed.PropertyManager;

/** Editing in the settings list ("Einstellungen"): values are checked, stored, and some ask for a restart. */
@RunWith(testsupport.MidpTestRunner.class)
public class SettingsEditTest {

    @Test
    public void editedValueIsCheckedKeptInTheStoreAndARestartFlaggedOneAsksForRestart() {
        NavBrowser a = startApp(NavBrowser.class);
        tap(a.getMainMenu(), "Einstellungen");
        // groups that plugins add while the list shows are listed at once, however many come
        PropertyViewerMe viewer = (PropertyViewerMe) GuiMaster.getInstance().getCurrent();
        // addProperty with only a name and nulls adds five bare groups; rows() must then list the
        // first and last next to the built-in "Plugins".
        for (int i = 1; i <= 5; i++) {
            viewer.addProperty("Gruppe " + i, null, null, null);
        }
        List<String> groups = rows();
        assertTrue(groups.toString(), groups.contains("Plugins") && groups.contains("Gruppe 1") && groups.contains("Gruppe 5"));
        choose("GPS");

        // an integer setting refuses what does not parse, the empty value too
        String[] bad = { "abc", "" };
        // For each bad input the error dialog quotes it back, for "" as Ungültiger Wert ""
        // followed by "!". After "OK" the store still holds the default -47, so a refused value
        // never reaches it.
        for (int i = 0; i < bad.length; i++) {
            tapView("Höhenkorrektur");
            type(bad[i]);
            choose("Ok");
            String shown = screenTexts(a);
            assertTrue(shown, shown.startsWith("Ungültiger Wert\nUngültiger Wert \"" + bad[i] + "\"!"));
            choose("OK");
            assertEquals("-47", PropertyManager.getInstance().getProperty("alt_adjustment"));
        }

        // Once the valid value 12 is accepted, the row shows "Höhenkorrektur 12" and the store
        // holds "12".
        tapView("Höhenkorrektur");
        type("12");
        choose("Ok");
        assertTrue(screenTexts(a).contains("Höhenkorrektur 12"));
        assertEquals("12", new PropertyManager("Einstellungen", "properties").getProperty("alt_adjustment"));

        choose("Zurück");
        choose("Anzeige");
        // Tapping this checkbox stores FullDisplay=true immediately. It also shows a dialog titled
        // with the key name, saying the change needs a restart and offering "Beenden".
        tapView("Ganzer Display");
        String shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("FullDisplay\nDiese Änderung erfordert einen Neustart!") && shown.contains("Beenden"));
        assertEquals("true", new PropertyManager("Einstellungen", "properties").getProperty("FullDisplay"));
    }
}
