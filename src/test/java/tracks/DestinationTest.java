/*
 * Drives the map screen's waypoint menu to set a destination at the map centre. It checks that the
 * destination becomes a one-point target track that the map shares, then removes it and makes a
 * listed waypoint the destination instead. The menu entry switches between "Zielpunkt setzen" and
 * "Zielpunkt löschen" depending on whether a destination is set.
 */
package tracks;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.GeoPosition;
import unnamed.MapState;
import unnamed.TabBar;
import unnamed.Track;
import unnamed.Waypoint;

/**
 * "Zielpunkt setzen" puts the destination at the map position, the entry then reads "Zielpunkt
 * löschen" and removes it; a waypoint of the list becomes the destination by "Als Zielpunkt".
 */
@RunWith(testsupport.MidpTestRunner.class)
public class DestinationTest {

    @Test
    public void destinationIsSetAndRemoved() throws Exception {
        NavBrowser a = openTestMap();
        MapState map = NavBrowser.getCurrentMap(a);
        GeoPosition at = map.getPosition();
        TabBar menu = a.getWaypointMenu();
        tap(menu, "Zielpunkt setzen");
        Track target = a.getTrack();
        assertTrue(target.isTarget());
        Waypoint wp = target.getRoutePointAt(0);
        assertEquals("Zielpunkt", wp.getName());
        // Both sides go through GeoPosition.toString with altitude 0, so the positions only have
        // to agree as far as that text form shows them, not exactly.
        assertEquals(at.toString(), new GeoPosition(wp.getLatitude(), wp.getLongitude(), 0).toString());
        assertSame(target, map.getTrack());
        assertNull(menu.findTab("Zielpunkt setzen"));
        // Once the map is dragged off the destination, the distance label is drawn; 2.57km is how
        // far this drag moves the map centre from the destination.
        drag(-100, 60);
        assertTrue(drawnTexts(), drawnTexts().contains("Zielpunkt in 2.57km"));

        tap(menu, "Zielpunkt löschen");
        assertNull(a.getTrack());
        assertNull(map.getTrack());
        assertNotNull(menu.findTab("Zielpunkt setzen"));

        tap(menu, "Wegpunkt hinzufügen");
        GeoPosition poi = map.getPosition();
        drag(100, -60);
        tap(menu, "Wegpunkte");
        tapText("Mehr...");
        tapText("Als Zielpunkt");
        wp = a.getTrack().getRoutePointAt(0);
        // The waypoint was added at poi and the map was then dragged away, so a match here shows
        // the destination came from the list entry and not from the current centre.
        assertEquals(poi.getLatitude(), wp.getLatitude(), 1e-5);
        assertEquals(poi.getLongitude(), wp.getLongitude(), 1e-5);
        assertNotNull(menu.findTab("Zielpunkt löschen"));
    }
}
