package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;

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
        NavBrowser nb = App.startApp(NavBrowser.class);
        App.choose("Zur\u00fcck");
        assertTrue(GuiMaster.getInstance().getCurrent() instanceof LayerCanvas);
        return nb;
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
        App.tapAndDraw(nb, c.getWidth() - 10, c.getHeight() - 5);
        MenuItem slot = NavBrowser.getMapGui(nb).getScreen().getMenuItemAt(KeyHandler.MAIN);
        assertNotNull("the panel shows its slots", slot.bounds);
        App.tapAndDraw(nb, (slot.bounds.left + slot.bounds.right) / 2, (slot.bounds.top + slot.bounds.bottom) / 2);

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
        App.tapAndDraw(nb, settings.originX + settings.anchorX + settings.breadth / 2, settings.originY + settings.anchorY + settings.length / 2);
        assertNotNull("a tap on \"Einstellungen\" opens the settings", App.dialog());
        assertTrue(App.screenTexts(nb), App.screenTexts(nb).startsWith("Einstellungen"));
    }
}
