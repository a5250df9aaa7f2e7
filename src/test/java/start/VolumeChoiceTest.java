package start;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.GuiMaster;
import unnamed.StorageRegistry;

/**
 * With two volumes and no app folder yet, the start asks where the maps go; the app folder is made
 * on the chosen one, and a later start (a new process) finds it there and asks no more.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class VolumeChoiceTest {

    @Test
    public void chosenVolumeKeepsTheAppFolder() throws Exception {
        File card = new File(prepareStorage(1L << 30), "extSdCard");
        card.mkdirs();
        NavBrowser nb = start(NavBrowser.class);
        String choice = screenTexts(nb);
        assertTrue(choice, choice.startsWith("Karten Verzeichnis wählen\n"));
        // the volume listed second is chosen
        String second = choice.split("\n")[2];
        choose(second);
        choose("Zustimmen");
        File chosen = new File(second.substring(second.indexOf(' ') + 1));
        assertTrue(new File(chosen, "navbr/navbr.info").exists());
        choose("OK");
        choose("Zurück");
        tap(nb.getMainMenu(), "Exit");

        forgetVolumes();
        NavBrowser again = start(NavBrowser.class);
        assertNull(dialog());
        assertSame(NavBrowser.getMapGui(again).getMainScreen(), GuiMaster.getInstance().getCurrent());
        assertEquals("file://" + chosen.getPath() + "/navbr/", NavBrowser.getStorage(again).getBaseDir());
    }

    /** The storage found by a process, as a new process starts without it. */
    private static void forgetVolumes() throws Exception {
        for (String name : new String[] { "setup", "volumes" }) {
            java.lang.reflect.Field f = StorageRegistry.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
