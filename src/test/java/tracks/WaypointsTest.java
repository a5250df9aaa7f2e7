package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.Animation;
import unnamed.GeoPosition;
import unnamed.GuiMaster;
import unnamed.MenuActions;

/**
 * Waypoints are added at the map position (menu and key action 11), listed with their distance,
 * kept in their POI tile file across a restart, shown on the map and deleted.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class WaypointsTest {

    @Test
    public void waypointIsListedKeptInItsPoiFileAndDeleted() throws Exception {
        NavBrowser a = openTestMap();
        GeoPosition first = NavBrowser.getCurrentMap(a).getPosition();
        tap(a.getWaypointMenu(), "Wegpunkt hinzufügen");
        drag(-100, 60);
        GeoPosition second = NavBrowser.getCurrentMap(a).getPosition();
        MenuActions.getByCode(11).execute(null);
        settle();
        File file = new File(folder("pois"), "N4725E01125.trk");
        assertEquals("# track\nW;47.25;11.375;0;;Wegpunkt 1\nW;" + second.getLatitude() + ";" + second.getLongitude()
                + ";0;;Wegpunkt 2\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        int d = (int) (first.distanceTo(second) / 10) * 10;
        String far = "Wegpunkt 1 (" + (d > 1000 ? d / 1000.0 + "km)" : d + "m)");
        tap(a.getWaypointMenu(), "Wegpunkte");
        // the list slides in over the map down to the canvas's foot
        Animation slide = (Animation) GuiMaster.getInstance().canvas.getCurrentAnimation();
        assertEquals(canvas().getHeight(), slide.posY + slide.getHeight());
        // each waypoint is listed once
        String listed = drawnTexts();
        assertTrue(listed, listed.contains("Wegpunkt 2\n" + far + "\nZurück\n")
                && listed.indexOf("Wegpunkt 2") == listed.lastIndexOf("Wegpunkt 2"));

        tap(a.getMainMenu(), "Exit");
        NavBrowser b = start(NavBrowser.class);
        tap(b.getWaypointMenu(), "Wegpunkte");
        assertTrue(drawnTexts(), drawnTexts().contains("Wegpunkt 2\n" + far + "\n"));
        // a tap on the row shows the waypoint ("Anzeigen"), then it is deleted
        tapText(far);
        GeoPosition shownAt = NavBrowser.getCurrentMap(b).getPosition();
        assertEquals(first.getLatitude(), shownAt.getLatitude(), 1e-4);
        assertEquals(first.getLongitude(), shownAt.getLongitude(), 1e-4);
        tapText("Mehr...");
        tapText("Löschen");
        String shown = drawnTexts();
        assertTrue(shown, shown.contains("Wegpunkt 2" + far.substring(10)) && !shown.contains("Wegpunkt 1"));
        String kept = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(kept, kept.contains("Wegpunkt 2") && !kept.contains("Wegpunkt 1"));
    }
}
