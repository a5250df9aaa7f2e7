package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import testsupport.App;
import unnamed.GuiMaster;
import unnamed.Icon;
import unnamed.IconLoader;
import unnamed.KeyHandler;
import unnamed.MenuItem;
import unnamed.TabBar;

/** The map screen's menu: a bar of icon entries drawn on the LayerCanvas, answering taps. */
@RunWith(testsupport.MidpTestRunner.class)
public class MapMenuTest {

    /** First start: the terms are accepted, the empty "Karten" list is left for the map screen. */
    static NavBrowser mapScreen() {
        App.prepareStorage(1L << 30);
        NavBrowser nb = App.start(NavBrowser.class);
        App.choose("Zustimmen");
        for (int i = 0; i < 4 && App.dialog() != null; i++) {
            App.choose(App.texts(App.dialog().getWindow().getDecorView()).startsWith("Fehler") ? "OK" : "Zur\u00fcck");
        }
        assertTrue(GuiMaster.getInstance().getCurrent() instanceof LayerCanvas);
        return nb;
    }

    /**
     * A finger taps the map canvas; then the screen is drawn, as a phone does by itself (Robolectric
     * only on request). The canvas tells a double click by the wall clock: taps lie 300 ms apart.
     */
    static void tap(NavBrowser nb, int x, int y) throws InterruptedException {
        Thread.sleep(300);
        LayerCanvas c = GuiMaster.getInstance().canvas;
        long t = SystemClock.uptimeMillis();
        c.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        App.settle();
        App.screenshot(nb);
    }

    /** The colour the screen shows at a point of the map canvas. */
    static int pixel(NavBrowser nb, int x, int y) {
        Bitmap shot = App.screenshot(nb);
        int[] at = new int[2];
        GuiMaster.getInstance().canvas.getLocationInWindow(at);
        return shot.getPixel(at[0] + x, at[1] + y);
    }

    @Test
    public void mainMenuShowsItsIconsAndATapOpensTheEntry() throws Exception {
        NavBrowser nb = mapScreen();
        LayerCanvas c = GuiMaster.getInstance().canvas;
        App.screenshot(nb);
        // the handle in the bottom right corner opens the menu panel, the "Menü" slot its bar
        tap(nb, c.getWidth() - 10, c.getHeight() - 5);
        MenuItem slot = NavBrowser.getMapGui(nb).getScreen().getMenuItemAt(KeyHandler.MAIN);
        assertNotNull("the panel shows its slots", slot.bounds);
        tap(nb, (slot.bounds.left + slot.bounds.right) / 2, (slot.bounds.top + slot.bounds.bottom) / 2);

        TabBar bar = (TabBar) slot.getData();
        IconLoader gps = bar.findTab("Gps");
        Icon icon = gps.icon;
        int ix = icon.getWidth() / 2, iy = icon.getHeight() / 2;
        while (ix > 0 && (icon.bitmap.getPixel(ix, iy) >>> 24) != 0xFF) {
            ix--;
        }
        int x = gps.originX + gps.anchorX + IconLoader.getGap() + ix;
        int y = gps.originY + gps.anchorY + gps.length / 2 - icon.getHeight() / 2 + iy;
        assertEquals(Integer.toHexString(icon.bitmap.getPixel(ix, iy)), Integer.toHexString(pixel(nb, x, y)));

        IconLoader settings = bar.findTab("Einstellungen");
        tap(nb, settings.originX + settings.anchorX + settings.breadth / 2, settings.originY + settings.anchorY + settings.length / 2);
        assertNotNull("a tap on \"Einstellungen\" opens the settings", App.dialog());
        assertTrue(App.screenTexts(nb), App.screenTexts(nb).startsWith("Einstellungen"));
    }
}
