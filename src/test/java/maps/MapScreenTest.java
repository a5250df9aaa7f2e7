package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import testsupport.TestMaps;
import unnamed.CompassSensor;
import unnamed.GeoPosition;

/**
 * The map screen with the test map open. The app starts once for the class; each test leaves the
 * map open, at its finest layer or coarser, without digital zoom and upright.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class MapScreenTest {
    private static NavBrowser nb;

    /** The plugin "Tasten" on, keys bound as "Befehle/Tasten" stores them: 1 Zoom(+), 3 Zoom(-), 7 Karte drehen. */
    static NavBrowser app() throws Exception {
        if (nb == null) {
            App.presetSettings(new String[] { "ext.Tasten", "true" });
            TestMaps.write(new File(TestMaps.appDir(), "properties.ini"), "49=1\n51=2\n55=10\n".getBytes());
            nb = App.openTestMap();
        }
        App.settle();
        MapScreen.look(nb);
        return nb;
    }

    @Test
    public void chosenMapShowsItsTiles() throws Exception {
        NavBrowser nb = app();
        assertEquals("Testkarte", MapScreen.openMap(nb).getName());
        assertShowsTiles(nb);
    }

    @Test
    public void dragMovesCentreByTheDraggedPixels() throws Exception {
        NavBrowser nb = app();
        GeoPosition before = MapScreen.map(nb).getPosition();
        int size = TestMaps.SIZES[MapScreen.openMap(nb).getIndex()];
        // the finger moves towards the nearer edges, so the centre moves into the map
        int[] p = MapScreen.openMap(nb).getLayer().toPixels(before);
        int dx = p[0] < size / 2 ? -60 : 60, dy = p[1] < size / 2 ? -40 : 40;
        App.drag(dx, dy);
        GeoPosition after = MapScreen.map(nb).getPosition();
        assertEquals(-dx * TestMaps.WIDTH / size, after.getLongitude() - before.getLongitude(), 0.5 * TestMaps.WIDTH / size);
        assertEquals(dy * TestMaps.HEIGHT / size, after.getLatitude() - before.getLatitude(), 0.5 * TestMaps.HEIGHT / size);
        assertShowsTiles(nb);
    }

    /** A fast drag lets the map glide on after the finger lifts; a held arrow key scrolls it. */
    @Test
    public void flingAndKeysPanTheMap() throws Exception {
        NavBrowser nb = app();
        View c = App.canvas();
        int x = c.getWidth() / 2 + 20, y = c.getHeight() / 2;
        int size = TestMaps.SIZES[MapScreen.openMap(nb).getIndex()];
        double degPerPx = TestMaps.WIDTH / size;
        // towards the farther edge: the finger moves the other way six times in 60 ms or so, a pixel
        // a millisecond by the wall clock that the screen measures the speed by, however slow the machine
        GeoPosition before = MapScreen.map(nb).getPosition();
        int east = MapScreen.openMap(nb).getLayer().toPixels(before)[0] < size / 2 ? 1 : -1;
        App.pause(300);
        long last = System.currentTimeMillis();
        App.touch(MotionEvent.ACTION_DOWN, x, y);
        int moved = 0;
        for (int i = 1; i <= 6; i++) {
            App.pause(10);
            long now = System.currentTimeMillis();
            moved += (int) (now - last);
            last = now;
            App.touch(MotionEvent.ACTION_MOVE, x - east * moved, y);
        }
        App.touch(MotionEvent.ACTION_UP, x - east * moved, y);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            MapScreen.look(nb);
        }
        App.settle();
        double glide = east * (MapScreen.map(nb).getPosition().getLongitude() - before.getLongitude()) / degPerPx;
        assertTrue("moved " + glide, glide > 120);

        before = MapScreen.map(nb).getPosition();
        east = MapScreen.openMap(nb).getLayer().toPixels(before)[0] < size / 2 ? 1 : -1;
        int key = east > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        App.pause(400);
        App.settle();
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        App.settle();
        double scrolled = east * (MapScreen.map(nb).getPosition().getLongitude() - before.getLongitude()) / degPerPx;
        assertTrue("scrolled " + scrolled, scrolled > 10);
        assertEquals(before.getLatitude(), MapScreen.map(nb).getPosition().getLatitude(), 1e-9);
    }

    /**
     * The loupes left on the scale bar zoom out (first quarter of the screen) and in (second),
     * so do the keys bound to "Zoom(+)" and "Zoom(-)" and a pinch; the scale bar's label follows
     * (the bar is a third of the screen's width, 106 pixels: 22 m a pixel on layer 1, 11 m on 0).
     */
    @Test
    public void zoomChangesLayerLevelAndScaleLabel() throws Exception {
        NavBrowser nb = app();
        View c = App.canvas();
        int y = c.getHeight() - 8;
        App.tap(c.getWidth() / 8, y);
        assertTrue(App.waitFor(layerIs(nb, 1, 1)));
        assertEquals("2km", MapScreen.scaleLabel(nb));
        App.tap(c.getWidth() * 3 / 8, y);
        assertTrue(App.waitFor(layerIs(nb, 0, 1)));
        assertEquals("1km", MapScreen.scaleLabel(nb));
        App.key(nb, KeyEvent.KEYCODE_1);
        assertTrue(App.waitFor(layerIs(nb, 0, 2)));
        assertEquals("500m", MapScreen.scaleLabel(nb));
        // magnified twice: tile edges off the centre lie where the scale puts them
        App.drag(-70, -50);
        assertShowsTiles(nb);
        App.key(nb, KeyEvent.KEYCODE_3);
        assertTrue(App.waitFor(layerIs(nb, 0, 1)));
        assertEquals("1km", MapScreen.scaleLabel(nb));
        // two fingers together pick the coarser layer, apart the finer one
        MapScreen.pinch(c.getWidth() / 2, c.getHeight() / 2, 160, 80);
        assertTrue(App.waitFor(layerIs(nb, 1, 1)));
        assertEquals("2km", MapScreen.scaleLabel(nb));
        MapScreen.pinch(c.getWidth() / 2, c.getHeight() / 2, 80, 160);
        assertTrue(App.waitFor(layerIs(nb, 0, 1)));
        assertShowsTiles(nb);
    }

    static void assertShowsTiles(NavBrowser nb) {
        View c = App.canvas();
        Bitmap screen = MapScreen.look(nb);
        for (int i = 1; i < 8; i++) {
            for (int k = 2; k < 7; k++) {
                int x = c.getWidth() * i / 8, y = c.getHeight() * k / 8;
                assertEquals(x + "," + y, Integer.toHexString(MapScreen.tileColor(nb, x, y)), Integer.toHexString(screen.getPixel(x, y)));
            }
        }
    }

    static Callable<Boolean> layerIs(final NavBrowser nb, final int index, final int level) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return MapScreen.openMap(nb).getIndex() == index && MapScreen.map(nb).getZoomLevel() == level;
            }
        };
    }

    /**
     * "Karte drehen" turns the picture a quarter to the left, then to the right, then upright
     * again; a drag on the turned map moves it with the finger.
     */
    @Test
    public void rotateTurnsTheMap() throws Exception {
        NavBrowser nb = app();
        View c = App.canvas();
        int cx = c.getWidth() / 2, cy = c.getHeight() / 2, d = 60;
        // a tile corner to the centre, so that the four points lie on four tiles
        int size = TestMaps.SIZES[MapScreen.openMap(nb).getIndex()];
        int[] p = MapScreen.openMap(nb).getLayer().toPixels(MapScreen.map(nb).getPosition());
        int tx = Math.max(1, Math.min(size / TestMaps.TILE - 1, Math.round(p[0] / (float) TestMaps.TILE))) * TestMaps.TILE;
        int ty = Math.max(1, Math.min(size / TestMaps.TILE - 1, Math.round(p[1] / (float) TestMaps.TILE))) * TestMaps.TILE;
        App.drag(p[0] - tx, p[1] - ty);
        Bitmap upright = MapScreen.look(nb);
        int tl = upright.getPixel(cx - d, cy - d), tr = upright.getPixel(cx + d, cy - d);
        assertNotEquals(tl, tr);
        turn(nb, 5);
        Bitmap left = MapScreen.look(nb);
        assertEquals(tl, left.getPixel(cx - d, cy + d));
        assertEquals(tr, left.getPixel(cx - d, cy - d));
        // the finger moves right, on the map turned left towards its south: the centre moves north
        GeoPosition before = MapScreen.map(nb).getPosition();
        App.drag(40, 0);
        assertTrue(MapScreen.map(nb).getPosition().getLatitude() > before.getLatitude());
        assertEquals(before.getLongitude(), MapScreen.map(nb).getPosition().getLongitude(), 1e-9);
        App.drag(cx + 60, cy, -40, 0);
        turn(nb, 6);
        Bitmap right = MapScreen.look(nb);
        assertEquals(tl, right.getPixel(cx + d, cy - d));
        assertEquals(tr, right.getPixel(cx + d, cy + d));
        turn(nb, 0);
        assertEquals(tl, MapScreen.look(nb).getPixel(cx - d, cy - d));
    }

    /** Presses the key bound to "Karte drehen" and waits until the map is in the rotation mode. */
    static void turn(NavBrowser nb, final int mode) throws Exception {
        App.key(nb, KeyEvent.KEYCODE_7);
        assertTrue(App.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CompassSensor.getRotationMode() == mode;
            }
        }));
    }

    /** "Karte schließen" in the "Karten" list closes the map; choosing it there opens it again. */
    @Test
    public void closeAndOpenAgainFromTheList() throws Exception {
        NavBrowser nb = app();
        App.tap(nb.getMainMenu(), "Karten");
        App.choose("Karte schließen");
        assertTrue(MapScreen.map(nb).isLocked());
        assertFalse(App.screenTexts(nb).contains("Warten"));
        App.tap(nb.getMainMenu(), "Karten");
        App.choose("Testkarte");
        assertFalse(MapScreen.map(nb).isLocked());
        assertEquals("Testkarte", MapScreen.openMap(nb).getName());
    }
}
