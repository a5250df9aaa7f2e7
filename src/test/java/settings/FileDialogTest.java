package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;

/** The file dialog, as "Track öffnen" shows it on the app's track folder. */
@RunWith(testsupport.MidpTestRunner.class)
public class FileDialogTest {

    @Test
    public void listsTheFolderMakesADirectoryRenamesAndDeletesAFile() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        File dir = folder("tracks");
        new FileOutputStream(new File(dir, "Alm.trk")).close();
        new FileOutputStream(new File(dir, "notes.txt")).close();

        tap(a.getTrackPanel(), "Track öffnen");
        assertEquals("Track auswählen\n..\nAlm\nTRK-Datei\nMenü\n", screenTexts(a));

        longPress("Alm");
        choose("Erzeuge");
        type("Urlaub");
        choose("Ok");
        assertTrue(new File(dir, "Urlaub").isDirectory());
        assertEquals("Track auswählen\n..\nUrlaub/\nAlm\nTRK-Datei\nMenü\n", screenTexts(a));

        longPress("Alm");
        choose("Umbenennen");
        type("Gipfel");
        choose("Ok");
        assertEquals("Track auswählen\n..\nUrlaub/\nGipfel\nTRK-Datei\nMenü\n", screenTexts(a));

        longPress("Gipfel");
        choose("Löschen");
        assertTrue(screenTexts(a).contains("Willst du \"Gipfel\" wirklich löschen?"));
        choose("Ja");
        assertEquals("Track auswählen\n..\nUrlaub/\nMenü\n", screenTexts(a));
        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals("[Urlaub, notes.txt]", Arrays.toString(left));
    }
}
