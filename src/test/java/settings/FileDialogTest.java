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
    public void listsTheFolderMakesADirectoryRenamesAndDeletesAFileAndTellsWhatFails() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        File dir = folder("tracks");
        new FileOutputStream(new File(dir, "Alm.trk")).close();
        FileOutputStream kampenwand = new FileOutputStream(new File(dir, "Kampenwand.trk"));
        kampenwand.write(1);
        kampenwand.close();
        new FileOutputStream(new File(dir, "notes.txt")).close();

        tap(a.getTrackPanel(), "Track öffnen");
        assertEquals("Track auswählen\n..\nAlm\nTRK-Datei\nKampenwand\nTRK-Datei\nMenü\n", screenTexts(a));

        longPress("Alm");
        choose("Erzeuge");
        type("Urlaub");
        choose("Ok");
        assertTrue(new File(dir, "Urlaub").isDirectory());
        String list = "Track auswählen\n..\nUrlaub/\nAlm\nTRK-Datei\nKampenwand\nTRK-Datei\nMenü\n";
        assertEquals(list, screenTexts(a));

        // a name that is taken is refused; the error stays until "OK", then the list shows
        longPress("Alm");
        choose("Umbenennen");
        type("Kampenwand");
        choose("Ok");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Fehler\nUmbenennen von \"Alm.trk\" fehlgeschlagen!"));
        assertEquals(0, new File(dir, "Alm.trk").length());
        assertEquals(1, new File(dir, "Kampenwand.trk").length());
        choose("OK");
        assertEquals(list, screenTexts(a));

        longPress("Alm");
        choose("Umbenennen");
        type("Gipfel");
        choose("Ok");
        assertEquals("Track auswählen\n..\nUrlaub/\nGipfel\nTRK-Datei\nKampenwand\nTRK-Datei\nMenü\n", screenTexts(a));

        // a folder that is not empty stays, and the error stays on top until "OK"
        new FileOutputStream(new File(dir, "Urlaub/Tag1.trk")).close();
        longPress("Urlaub/");
        choose("Löschen");
        choose("Ja");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Fehler\nLöschen von \"Urlaub/\" fehlgeschlagen!"));
        choose("OK");
        assertEquals("Track auswählen\n..\nUrlaub/\nGipfel\nTRK-Datei\nKampenwand\nTRK-Datei\nMenü\n", screenTexts(a));

        longPress("Gipfel");
        choose("Löschen");
        assertTrue(screenTexts(a).contains("Willst du \"Gipfel\" wirklich löschen?"));
        choose("Ja");
        assertEquals("Track auswählen\n..\nUrlaub/\nKampenwand\nTRK-Datei\nMenü\n", screenTexts(a));
        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals("[Kampenwand.trk, Urlaub, notes.txt]", Arrays.toString(left));
    }
}
