package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.PropertyManager;

/** "Reset" on a setting of the settings list. */
@RunWith(testsupport.MidpTestRunner.class)
public class SettingsResetTest {

    @Test
    public void resetBringsTheDefaultBack() {
        NavBrowser a = startApp(NavBrowser.class);
        tap(a.getMainMenu(), "Einstellungen");
        choose("GPS");
        tapView("A-GPS Unterstützung");
        assertEquals("false", PropertyManager.getInstance().getProperty("agps"));

        view("A-GPS Unterstützung").performLongClick();
        settle();
        choose("Reset");
        assertTrue(screenTexts(a).contains("Willst du diese Eigenschaft wirklich zurücksetzen??"));
        choose("Ja");

        assertEquals("true", new PropertyManager("Einstellungen", "properties").getProperty("agps"));
        assertTrue(((CheckBox) view("A-GPS Unterstützung")).isChecked());
    }
}
