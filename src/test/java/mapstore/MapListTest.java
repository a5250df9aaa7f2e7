/*
 * Drives the app only through its screens and checks both the shown text and the files on disk. A
 * file server is started with an empty net catalogue. One map is written before the app starts and
 * a second one after it. The list is reloaded, then deleting the open map and then the other one
 * is tried, and the server is stopped at the end.
 */
package mapstore;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;

/**
 * The "Karten" list follows the store: "Karten laden" finds a map added to it, "Karte löschen"
 * deletes one with its folder, but not the map that is open.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class MapListTest {

    @Test
    public void loadFindsNewMapsAndDeleteRemovesAllButTheOpenOne() throws Exception {
        Store.serve("");
        TestMaps.write("Karte A");
        NavBrowser a = startApp(NavBrowser.class);
        // Karte B is written only after the app has started, so only "Karten laden" can bring it
        // into the list; its returned folder is checked later to be gone.
        File b = TestMaps.write("Karte B", 47.35, 11.25);
        choose("Karten laden");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Karten\nKarte A\nGr\u00f6\u00dfe weltweit\nKarte B\n"));

        // Opening Karte A makes it the current map, which is why deleting it below is refused.
        choose("Karte A");
        tap(a.getMainMenu(), "Karten");
        longPress("Karte A");
        choose("Karte l\u00f6schen");
        assertTrue(screenTexts(a), screenTexts(a).contains("Die aktuell verwendete Karte kann nicht gel\u00f6scht werden!"));
        choose("OK");

        tap(a.getMainMenu(), "Karten");
        longPress("Karte B");
        choose("Karte l\u00f6schen");
        String shown = screenTexts(a);
        assertTrue(shown, shown.startsWith("Karten\nKarte A\n"));
        assertFalse(shown, shown.contains("Karte B"));
        assertFalse(b.exists());
        // Karte A's map.txt still existing shows that the delete touched only Karte B's folder.
        assertTrue(new File(TestMaps.appDir(), "maps/Karte A/map.txt").isFile());
        Store.server.stop();
    }
}
