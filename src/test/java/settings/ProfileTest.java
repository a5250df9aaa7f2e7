/*
 * Checks that "Profil speichern" writes the settings store as text to profil.txt in the storage
 * base directory, and that "Profil laden" reads it back into the store. The test changes two GPS
 * settings, saves, and checks the file. It then appends an extra PTIME line, changes the settings
 * again, and loads. The store must end with the saved values and without the appended key, so
 * every step depends on the file and settings left by the one before.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import javax.microedition.io.file.FileConnection;
import unnamed.PropertyManager;
import unnamed.StorageRegistry;

/** "Profil speichern" exports the settings to a file, "Profil laden" imports them. */
@RunWith(testsupport.MidpTestRunner.class)
public class ProfileTest {

    @Test
    public void savedProfileIsWrittenAndLoadsBackIntoTheStore() throws Exception {
        NavBrowser a = startApp(NavBrowser.class);
        // Tapping the A-GPS box turns it from its default on to off, which the save must show as
        // agps=false.
        tap(a.getMainMenu(), "Einstellungen");
        choose("GPS");
        tapView("Höhenkorrektur");
        type("12");
        choose("Ok");
        tapView("A-GPS Unterstützung");
        choose("Zurück");

        choose("Profil speichern");
        File profile = new File(FileConnection.toPath(StorageRegistry.get().getBaseDir() + "profil.txt"));
        assertTrue(screenTexts(a).contains("Die Einstellungen wurden in"));
        String text = new String(Files.readAllBytes(profile.toPath()), "UTF-8");
        // Each key is matched with a newline on both sides, so a longer value such as
        // alt_adjustment=120 would not pass.
        assertTrue(text, text.contains("---properties---\n") && text.contains("\nalt_adjustment=12\n")
                && text.contains("\nagps=false\n"));
        // PTIME and VOTING live in the same store (TrialTest, FirstStartTest) but must not be
        // exported.
        assertTrue(text, !text.contains("PTIME") && !text.contains("VOTING"));
        choose("OK");
        // a profile carries no trial time: keys the settings do not offer are not imported
        FileOutputStream out = new FileOutputStream(profile, true);
        // Opening with append set to true keeps the saved lines, so the rest of the profile still
        // loads.
        out.write("PTIME=c99999999999999\n".getBytes("UTF-8"));
        out.close();

        // Moving the values away from 12 and false means only a real load can bring them back.
        choose("GPS");
        tapView("Höhenkorrektur");
        type("30");
        choose("Ok");
        tapView("A-GPS Unterstützung");
        choose("Zurück");
        choose("Profil laden");
        assertTrue(screenTexts(a).contains("wurden geladen"));

        // The values are read through a new PropertyManager on the same store name, not through
        // getInstance.
        PropertyManager store = new PropertyManager("Einstellungen", "properties");
        assertEquals("12", store.getProperty("alt_adjustment"));
        assertEquals("false", store.getProperty("agps"));
        // Only the appended value is ruled out; comparing against the literal also passes when
        // PTIME is null.
        assertTrue(!"c99999999999999".equals(store.getProperty("PTIME")));
    }
}
