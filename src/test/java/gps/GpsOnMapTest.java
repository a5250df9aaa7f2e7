package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import testsupport.App;
import unnamed.BasePane;
import unnamed.CompassSensor;
import unnamed.GeoPosition;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.MapGuiLayer;
import unnamed.MapSymbols;
import unnamed.Bounds;

/** On the map: holding the info pane switches the GPS on and off, a tap tells the position; the compass. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class GpsOnMapTest {

    /** A finger held on the info pane, in the map's top left corner, until the GPS switches and says so. */
    static void hold(final NavBrowser nb) throws Exception {
        final boolean on = nb.isGpsActive();
        App.touch(MotionEvent.ACTION_DOWN, 8, 8);
        App.waitForUi(new Callable<Boolean>() {
            public Boolean call() {
                return nb.isGpsActive() != on && ShadowDialog.getShownDialogs().size() > seen;
            }
        });
        App.touch(MotionEvent.ACTION_UP, 8, 8);
        App.settle();
    }

    /** A tap on the info pane; a second one within 1500 ms by the wall clock would count as a pair. */
    static void tapInfo() {
        App.pause(1600);
        App.touch(MotionEvent.ACTION_DOWN, 8, 8);
        App.touch(MotionEvent.ACTION_UP, 8, 8);
        App.settle();
    }

    static int seen;

    /** The texts of the dialogs shown since the last call; those still open are closed. */
    static String shown() {
        StringBuilder sb = new StringBuilder();
        java.util.List dialogs = ShadowDialog.getShownDialogs();
        for (; seen < dialogs.size(); seen++) {
            Dialog d = (Dialog) dialogs.get(seen);
            sb.append(App.texts(d.getWindow().getDecorView()));
            d.dismiss();
        }
        App.settle();
        return sb.toString();
    }

    @Test
    public void holdAndTapTheInfoPane() throws Exception {
        NavBrowser nb = App.openTestMap();
        shown();

        hold(nb);
        String s = shown();
        assertTrue(s, s.contains("GPS-Verbindung\nEIN"));
        assertTrue(nb.isGpsActive());
        GpsChip.play("/gps/alps.txt", 600);
        App.settle();
        assertTrue(nb.isGpsFixed());

        tapInfo();
        s = shown();
        assertTrue(s, s.startsWith("Positionsinfos:\nBreite: 47.25020°\nLänge: 11.37040°\n"));
        assertTrue(s, s.contains("Satelliten 6"));

        App.pause(1600);
        hold(nb);
        s = shown();
        assertTrue(s, s.contains("GPS-Verbindung\nAUS"));
        assertFalse(nb.isGpsActive());

        // the position icon, pressed with a fix, switches the compass on: the heading is where the phone points
        App.pause(1600);
        hold(nb);
        shown();
        GpsChip.play("/gps/alps.txt", 600);
        App.settle();
        assertEquals(200, CompassSensor.getBearing(), 0.01);
        LayerCanvas c = GuiMaster.getInstance().canvas;
        App.tapAndDraw(nb, c.getWidth() - 10, c.getHeight() - 5);
        Bounds b = MapGuiLayer.posIcon.bounds;
        App.tapAndDraw(nb, (b.left + b.right) / 2, (b.top + b.bottom) / 2);
        Compass.point(90);
        assertEquals(90, CompassSensor.getBearing(), 0.01);

        // the direction arrow at the fix points the compass's way: at 135° its arms end south-east of the fix
        Compass.point(135);
        int[] fix = BasePane.projection.toPixels(new GeoPosition(47.2502, 11.3704, 0));
        int x = fix[0] - BasePane.getTileX(), y = fix[1] - BasePane.getTileY();
        Bitmap screen = App.screenshot(nb);
        int[] at = new int[2];
        c.getLocationInWindow(at);
        assertColor(MapSymbols.pointerColor, screen.getPixel(at[0] + x - 3, at[1] + y + 16));
        assertColor(MapSymbols.pointerColor, screen.getPixel(at[0] + x + 16, at[1] + y - 3));

        // the position marker: its arms turned by the angle less 90° around the point it is given
        Bitmap m = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        MapSymbols.positionMarker.drawMarker(new Graphics(new Canvas(m), 200, 200), 100, 100, 10, 90);
        assertColor(MapSymbols.shadowColor, m.getPixel(115, 100));
        assertColor(MapSymbols.shadowColor, m.getPixel(100, 85));
        assertEquals(0, m.getPixel(115, 115));
    }

    static void assertColor(int expected, int pixel) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(pixel), expected >> shift & 0xff, pixel >> shift & 0xff, 24);
        }
    }
}
