package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import fendelor.apps.navBrowser.NavBrowser;
import gps.GpsChip;
import testsupport.App;
import testsupport.TestMaps;
import unnamed.GeoPosition;
import unnamed.MapGuiLayer;
import unnamed.Bounds;

@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class MapGpsTest {

    /**
     * The position icon of the scale bar menu connects the phone's GPS; the map follows the
     * position under the reticle, a drag leaves following, the icon resumes it, and leaving the
     * map is told.
     */
    @Test
    public void mapFollowsGpsUntilItLeavesTheMap() throws Exception {
        NavBrowser nb = App.openTestMap();
        tapPositionIcon(nb);
        assertTrue(nb.isGpsActive());
        GpsChip.play("/maps/inside.txt", 600);
        App.settle();
        assertAt(nb, 47.26, 11.42);
        assertTrue(MapScreen.map(nb).hasFix());
        View c = App.canvas();
        Bitmap screen = MapScreen.look(nb);
        int drawn = 0;
        for (int y = c.getHeight() / 4; y < c.getHeight() / 2 - 35; y++) {
            if (screen.getPixel(c.getWidth() / 2, y) != MapScreen.tileColor(nb, c.getWidth() / 2, y)) {
                drawn++;
            }
        }
        assertTrue("the reticle's cross over the map", drawn > 20);
        assertFalse(MapScreen.infoText(nb).contains("außerhalb"));

        App.drag(-50, 30);
        assertFalse(MapScreen.map(nb).hasFix());
        GpsChip.play("/maps/back.txt");
        App.settle();
        assertFalse(MapScreen.map(nb).hasFix());
        tapPositionIcon(nb);
        GpsChip.play("/maps/back.txt");
        App.settle();
        assertTrue(MapScreen.map(nb).hasFix());
        assertAt(nb, 47.25, 11.38);

        // a tap on the map closes the scale bar's menu, so the info pane shows; two draws load the tiles
        App.tap(c.getWidth() / 2, c.getHeight() - 40);
        MapScreen.look(nb);
        App.settle();
        MapScreen.look(nb);
        GpsChip.play("/maps/outside.txt");
        App.settle();
        assertTrue(MapScreen.infoText(nb), MapScreen.infoText(nb).contains("GPS Position außerhalb der Karte!"));
        // the message can be read: its rows stand out from the body box they are drawn on
        java.lang.reflect.Field lineHeights = unnamed.InfoPane.class.getDeclaredField("lineHeights");
        lineHeights.setAccessible(true);
        Bitmap shown = MapScreen.look(nb);
        int[] heights = (int[]) lineHeights.get(NavBrowser.getMapGui(nb).infoPane);
        int box = 0, ink = 0;
        for (int y = heights[0] + 8; y < heights[0] + 8 + heights[1]; y++) {
            for (int x = 6; x < c.getWidth() - 7; x++) {
                int p = shown.getPixel(x, y) & 0xffffff;
                box += p == unnamed.GuiMaster.headerColor ? 1 : 0;
                ink += (p >> 8 & 0xff) > 0x80 ? 1 : 0;
            }
        }
        assertTrue("box " + box + ", text " + ink, box > heights[1] * c.getWidth() / 2 && ink > 50);
        assertAt(nb, 47.25, 11.38);
        assertFalse(MapScreen.map(nb).hasFix());
    }

    static void assertAt(NavBrowser nb, double lat, double lon) {
        GeoPosition centre = MapScreen.map(nb).getPosition();
        int size = TestMaps.SIZES[MapScreen.openMap(nb).getIndex()];
        assertEquals(lat, centre.getLatitude(), TestMaps.HEIGHT / size);
        assertEquals(lon, centre.getLongitude(), TestMaps.WIDTH / size);
    }

    /** Opens the scale bar menu by its handle (top right) and taps the position icon. */
    static void tapPositionIcon(NavBrowser nb) {
        MapScreen.look(nb);
        Bounds r = MapGuiLayer.posIcon.bounds;
        App.tap((r.left + r.right) / 2, (r.top + r.bottom) / 2);
        MapScreen.look(nb);
        App.tap((r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }
}
