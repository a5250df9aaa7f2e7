package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static settings.Ui.*;
import static testsupport.App.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.CompassSensor;

/** The "Tasten" plugin: a key bound in "Befehle/Tasten" runs its command on the map. */
@RunWith(testsupport.MidpTestRunner.class)
public class KeyBindingTest {

    @Test
    public void keyBoundInTheListRunsItsCommand() {
        NavBrowser a = startApp(NavBrowser.class);
        tap(a.getMainMenu(), "Einstellungen");
        choose("Plugins");
        tapView("ext.Tasten");
        choose("Zurück");
        choose("Zurück");
        // a plugin is switched at the next start
        assertTrue(screenTexts(a).startsWith("Diese Änderung erfordert einen Neustart!"));
        choose("Beenden");
        assertTrue(a.isFinishing());

        NavBrowser b = start(NavBrowser.class);
        tap(b.getMainMenu(), "Einstellungen");
        choose("Befehle/Tasten");
        longPress("Karte drehen");
        choose("Taste zuweisen");
        key(b, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(screenTexts(b).startsWith("Information\nDie Tasten RAUF,RUNTER"));
        choose("OK");
        key(b, KeyEvent.KEYCODE_7);
        assertTrue(screenTexts(b).contains("\nKarte drehen => '7'\n"));
        choose("Zurück");

        assertEquals(0, CompassSensor.getRotationMode());
        key(b, KeyEvent.KEYCODE_7);
        long end = System.currentTimeMillis() + 5000;
        while (CompassSensor.getRotationMode() == 0 && System.currentTimeMillis() < end) {
            settle();
        }
        assertEquals(5, CompassSensor.getRotationMode());
    }

    private static void key(NavBrowser a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }
}
