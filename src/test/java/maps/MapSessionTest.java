package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.MapCache;

@RunWith(testsupport.MidpTestRunner.class)
public class MapSessionTest {

    /**
     * The map open at exit, its layer and the position shown come back on the next start, read
     * from the settings and the store afresh.
     */
    @Test
    public void lastMapAndPositionComeBackOnNextStart() throws Exception {
        NavBrowser nb = MapScreen.openTestMap();
        View c = MapScreen.canvas();
        assertEquals(1, MapScreen.openMap(nb).getIndex());
        MapScreen.drag(c.getWidth() / 2 + 20, c.getHeight() / 2, -90, -70);
        GeoPosition shown = MapScreen.map(nb).getPosition();
        MapScreen.menu(nb, "Exit");
        assertTrue(nb.isFinishing());

        MapCache.getInstance().clear();
        NavBrowser again = App.start(NavBrowser.class);
        MapScreen.look(again);
        assertEquals("Testkarte", MapScreen.openMap(again).getName());
        assertEquals(1, MapScreen.openMap(again).getIndex());
        GeoPosition back = MapScreen.map(again).getPosition();
        assertEquals(shown.getLatitude(), back.getLatitude(), TestMaps.HEIGHT / TestMaps.SIZES[1]);
        assertEquals(shown.getLongitude(), back.getLongitude(), TestMaps.WIDTH / TestMaps.SIZES[1]);
    }
}
