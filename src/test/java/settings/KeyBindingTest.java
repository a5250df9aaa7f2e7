package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.util.concurrent.Callable;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.CompassSensor;

/** The "Tasten" plugin: a key bound in "Befehle/Tasten" runs its command on the map. */
@RunWith(testsupport.MidpTestRunner.class)
public class KeyBindingTest {

    @Test
    public void keyBoundInTheListRunsItsCommand() throws Exception {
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
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CompassSensor.getRotationMode() != 0;
            }
        });
        assertEquals(5, CompassSensor.getRotationMode());
    }
}
