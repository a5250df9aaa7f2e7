package gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import testsupport.App;
import testsupport.TestMaps;
import unnamed.CompassSensor;
import unnamed.GuiMaster;
import unnamed.MapGuiLayer;
import unnamed.Rect2;

/** On the map: holding the info pane switches the GPS on and off, a tap tells the position; the compass. */
@RunWith(testsupport.MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class GpsOnMapTest {

    /** A finger on the info pane, in the map's top left corner, for ms. */
    static void press(long ms) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        GuiMaster.getInstance().canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 8, 8, 0));
        Thread.sleep(ms);
        GuiMaster.getInstance().canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 8, 8, 0));
        App.settle();
    }

    /** A tap on the map canvas; then the screen is drawn, which lays out the menus. */
    static void tap(NavBrowser nb, int x, int y) throws InterruptedException {
        Thread.sleep(300);
        long t = SystemClock.uptimeMillis();
        GuiMaster.getInstance().canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        GuiMaster.getInstance().canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        App.settle();
        App.screenshot(nb);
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
        App.prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser nb = Gps.startApp();
        App.choose("Testkarte");
        shown();

        press(1500);
        String s = shown();
        assertTrue(s, s.contains("GPS-Verbindung\nEIN"));
        assertTrue(nb.isGpsActive());
        GpsChip.play("/gps/alps.txt", 600);
        App.settle();
        assertTrue(nb.isGpsFixed());

        Thread.sleep(1600);
        press(60);
        s = shown();
        assertTrue(s, s.startsWith("Positionsinfos:\nBreite: 47.25020°\nLänge: 11.37040°\n"));
        assertTrue(s, s.contains("Satelliten 6"));

        Thread.sleep(1600);
        press(1500);
        s = shown();
        assertTrue(s, s.contains("GPS-Verbindung\nAUS"));
        assertFalse(nb.isGpsActive());

        // the position icon, pressed with a fix, switches the compass on: the heading is where the phone points
        Thread.sleep(1600);
        press(1500);
        shown();
        GpsChip.play("/gps/alps.txt", 600);
        App.settle();
        assertEquals(200, CompassSensor.getBearing(), 0.01);
        LayerCanvas c = GuiMaster.getInstance().canvas;
        tap(nb, c.getWidth() - 10, c.getHeight() - 5);
        Rect2 b = MapGuiLayer.posIcon.bounds;
        tap(nb, (b.left + b.right) / 2, (b.top + b.bottom) / 2);
        Compass.point(90);
        assertEquals(90, CompassSensor.getBearing(), 0.01);
    }
}
