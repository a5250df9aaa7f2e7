package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import testsupport.TestMaps;

@RunWith(testsupport.MidpTestRunner.class)
public class MapDescriptorTest {

    /**
     * A map folder whose descriptor is broken, one without a descriptor and a map whose descriptor
     * went away after it was listed are refused with the reason; the list stays, and so does the
     * map that is open.
     */
    @Test
    public void brokenOrMissingDescriptorIsRefused() throws Exception {
        File broken = TestMaps.write("Kaputt");
        TestMaps.write(new File(broken, "map.txt"), "name=Kaputt\nlayers=1\nlayer0.path=l0\n".getBytes("UTF-8"));
        File gone = TestMaps.write("Weg");
        new File(TestMaps.write("Leer"), "map.txt").delete();
        NavBrowser nb = App.openTestMap();

        new File(gone, "map.txt").delete();
        String[][] refused = { { "Kaputt", "\"layer0.size\" fehlt" }, { "Leer", "Keine Kartenbeschreibung" },
                { "Weg", "Keine Kartenbeschreibung" } };
        for (int i = 0; i < refused.length; i++) {
            App.tap(nb.getMainMenu(), "Karten");
            App.choose(refused[i][0]);
            String alert = App.screenTexts(nb);
            assertTrue(alert, alert.contains("Öffnen der Karte \"" + refused[i][0] + "\" fehlgeschlagen"));
            assertTrue(alert, alert.contains(refused[i][1]));
            App.choose("OK");
            assertTrue(App.screenTexts(nb).contains("Testkarte"));
            assertEquals("Testkarte", MapScreen.openMap(nb).getName());
            App.choose("Zurück");
        }
    }
}
