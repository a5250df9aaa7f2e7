/*
 * Checks the commands that a long press opens on a setting. "Reset" on the A-GPS checkbox asks for
 * confirmation, then restores its default and ticks the box. On the text setting "Höhenkorrektur",
 * the commands Edit, Reset and Information change the value, restore -47, and report the type,
 * value and default.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.PropertyManager;

/** "Reset" and the other commands of a setting of the settings list. */
@RunWith(testsupport.MidpTestRunner.class)
public class SettingsResetTest {

    @Test
    public void resetBringsTheDefaultBack() {
        NavBrowser a = startApp(NavBrowser.class);
        tap(a.getMainMenu(), "Einstellungen");
        choose("GPS");
        // The first tap turns A-GPS off, so the reset has a change to undo.
        tapView("A-GPS Unterstützung");
        assertEquals("false", PropertyManager.getInstance().getProperty("agps"));

        // settle lets the long press open its menu before a command is chosen.
        view("A-GPS Unterstützung").performLongClick();
        settle();
        choose("Reset");
        assertTrue(screenTexts(a).contains("Willst du diese Eigenschaft wirklich zurücksetzen??"));
        // The default is written only after "Ja" confirms the question.
        choose("Ja");

        assertEquals("true", new PropertyManager("Einstellungen", "properties").getProperty("agps"));
        // The shown checkbox follows the reset value without the list being reopened.
        assertTrue(((CheckBox) view("A-GPS Unterstützung")).isChecked());

        // a text setting offers its commands on a long press too
        view("Höhenkorrektur").performLongClick();
        settle();
        // The menu holds exactly the setting's name and the three commands, in this order.
        assertEquals("Höhenkorrektur\nEdit\nReset\nInformation", screenTexts(a).trim());
        choose("Edit");
        type("12");
        choose("Ok");
        assertEquals("12", PropertyManager.getInstance().getProperty("alt_adjustment"));
        view("Höhenkorrektur").performLongClick();
        settle();
        choose("Reset");
        choose("Ja");
        assertEquals("-47", new PropertyManager("Einstellungen", "properties").getProperty("alt_adjustment"));
        view("Höhenkorrektur").performLongClick();
        settle();
        choose("Information");
        String shown = screenTexts(a);
        // After the reset, Information shows both the current value and the default as -47.
        assertTrue(shown, shown.contains("Typ: ") && shown.contains("Wert: -47\nStandard: -47"));
    }
}
