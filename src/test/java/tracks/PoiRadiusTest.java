/*
 * Places two POI tile files at different distances from the test map's centre. It checks which of
 * their waypoints the list shows under the default "waypoints.searchmode" and under two set
 * values.
 */
package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.PropertyManager;

/** The waypoint list reads the POI tile files within the radius that "waypoints.searchmode" sets. */
@RunWith(testsupport.MidpTestRunner.class)
public class PoiRadiusTest {

    /**
     * Opens the waypoint list, takes its drawn texts and taps "Zurück", so each call starts again
     * from the map screen.
     */
    static String list(NavBrowser a) {
        tap(a.getWaypointMenu(), "Wegpunkte");
        String shown = drawnTexts();
        tapText("Zurück");
        return shown;
    }

    @Test
    public void searchModeSetsWhichPoiFilesAreRead() throws Exception {
        NavBrowser a = openTestMap();
        File pois = folder("pois");
        TestMaps.write(new File(pois, "N4725E01125.trk"), "W;47.252;11.376;;;Nah\n".getBytes("UTF-8"));
        TestMaps.write(new File(pois, "N4750E01125.trk"), "# track\nW;47.55;11.375;;;Fern\n".getBytes("UTF-8"));
        String shown = list(a);
        // Under the default mode only the nearer tile's waypoint is read; "Fern" lies 33.35km
        // away.
        assertTrue(shown, shown.contains("Nah (230m)") && !shown.contains("Fern"));

        PropertyManager.getInstance().setProperty("waypoints.searchmode", "4");
        shown = list(a);
        assertTrue(shown, shown.contains("Nah (230m)\nFern (33.35km)"));

        PropertyManager.getInstance().setProperty("waypoints.searchmode", "0");
        assertTrue(list(a).contains("Keine Wegpunkte"));
    }
}
