package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import testsupport.TestMaps;
import unnamed.BasePane;
import unnamed.GeoPosition;
import unnamed.GuiMaster;
import unnamed.MapState;
import unnamed.RouteLayers;

@RunWith(testsupport.MidpTestRunner.class)
public class MapScreenTest {

    /** First start with the test map in storage: the terms, then the "Karten" list, where it is chosen. */
    static NavBrowser shared;

    static NavBrowser openTestMap() throws Exception {
        if (shared != null) {
            App.settle();
            return shared;
        }
        App.prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser nb = App.start(NavBrowser.class);
        App.choose("Zustimmen");
        dismissAlerts();
        assertTrue(App.screenTexts(nb), App.screenTexts(nb).contains("Testkarte"));
        App.choose("Testkarte");
        dismissAlerts();
        App.screenshot(nb);
        shared = nb;
        return nb;
    }

    /** The file server of the net maps is not stood in here: its failure alert is closed. */
    static void dismissAlerts() {
        for (int i = 0; i < 3 && App.dialog() != null && App.texts(App.dialog().getWindow().getDecorView()).startsWith("Fehler"); i++) {
            App.choose("OK");
        }
    }

    static MapState map(NavBrowser nb) {
        return NavBrowser.getCurrentMap(nb);
    }

    static View canvas() {
        return (View) GuiMaster.getInstance().canvas;
    }

    static void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    static void drag(int x, int y, int dx, int dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        SystemClock.sleep(150);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        App.settle();
    }

    /** The colour on screen at a point of the map canvas. */
    static int pixel(NavBrowser nb, int x, int y) {
        Bitmap shot = App.screenshot(nb);
        int[] at = new int[2];
        canvas().getLocationInWindow(at);
        return shot.getPixel(at[0] + x, at[1] + y);
    }

    /** The colour of the tile under a point of the canvas, as TestMaps painted it. */
    static int tileColor(NavBrowser nb, int x, int y) {
        RouteLayers m = (RouteLayers) map(nb).getCurrentPoint();
        int zoom = map(nb).getCount();
        return TestMaps.color(m.getIndex(), (BasePane.getTileX() + x / zoom) / TestMaps.TILE, (BasePane.getTileY() + y / zoom) / TestMaps.TILE);
    }

    @Test
    public void mapFromStorageOpensAndShowsItsTiles() throws Exception {
        NavBrowser nb = openTestMap();
        assertEquals("Testkarte", map(nb).getCurrentPoint().getName());
        int w = canvas().getWidth(), h = canvas().getHeight();
        int[][] points = { { w / 4, h / 3 }, { w * 3 / 4, h / 3 }, { w / 4, h * 2 / 3 }, { w * 3 / 4, h * 2 / 3 } };
        for (int i = 0; i < points.length; i++) {
            assertEquals(Integer.toHexString(tileColor(nb, points[i][0], points[i][1])),
                    Integer.toHexString(pixel(nb, points[i][0], points[i][1])));
        }
    }

    @Test
    public void dragMovesCentreByDraggedPixels() throws Exception {
        NavBrowser nb = openTestMap();
        GeoPosition before = map(nb).getPosition();
        int w = canvas().getWidth(), h = canvas().getHeight();
        drag(w / 2, h / 2, -60, 40);
        GeoPosition after = map(nb).getPosition();
        RouteLayers m = (RouteLayers) map(nb).getCurrentPoint();
        double degPerPx = TestMaps.WIDTH / TestMaps.SIZES[m.getIndex()];
        assertEquals(60 * degPerPx, after.getLongitude() - before.getLongitude(), degPerPx / 2);
        assertEquals(40 * TestMaps.HEIGHT / TestMaps.SIZES[m.getIndex()], after.getLatitude() - before.getLatitude(), degPerPx);
    }
}
