package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * A phone without a memory card and with little room: "Speicherkarte" asks to use the internal
 * memory, "OK"; the low-space alert, "Ignorieren" goes on to the terms, and the app folder is made
 * in the internal memory.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class NoCardTest {

    @Test
    public void internalMemoryAndLowSpaceAreAskedOnceEachThenTheStartGoesOn() {
        // no card: the phone's external storage is not there
        assertTrue(Environment.getExternalStorageDirectory().delete());
        File internal = RuntimeEnvironment.getApplication().getFilesDir();
        ShadowStatFs.registerStats(internal, 4000, 2000, 2000);
        NavBrowser nb = start(NavBrowser.class);
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Speicherkarte\n"));
        choose("OK");
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Sehr wenig Speicher auf Speicherkarte frei!\n"));
        choose("Ignorieren");
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Nutzungsbedingungen"));
        choose("Zustimmen");
        assertTrue(new File(internal, "navbr/navbr.info").exists());
        assertNotNull(NavBrowser.getMapGui(nb).getMainScreen());
    }
}
