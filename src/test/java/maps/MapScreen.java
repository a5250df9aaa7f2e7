package maps;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import testsupport.TestMaps;
import unnamed.BasePane;
import unnamed.GuiMaster;
import unnamed.MapGuiLayer;
import unnamed.MapState;
import unnamed.RouteLayers;
import unnamed.TabBar;

/** What the map screen tests share: the first start with a test map, gestures, keys, what is shown. */
final class MapScreen {
    private MapScreen() {
    }

    /**
     * First start with the test map "Testkarte" in storage: the terms, then the "Karten" list,
     * where the map is chosen. The file server of the net maps is not stood in: its alert is closed.
     */
    static NavBrowser openTestMap() throws Exception {
        App.prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser nb = App.start(NavBrowser.class);
        App.choose("Zustimmen");
        dismissAlerts();
        assertTrue(App.screenTexts(nb), App.screenTexts(nb).contains("Testkarte"));
        App.choose("Testkarte");
        look(nb);
        return nb;
    }

    static void dismissAlerts() {
        for (int i = 0; i < 3 && App.dialog() != null && App.texts(App.dialog().getWindow().getDecorView()).startsWith("Fehler"); i++) {
            App.choose("OK");
        }
    }

    static MapState map(NavBrowser nb) {
        return NavBrowser.getCurrentMap(nb);
    }

    static RouteLayers openMap(NavBrowser nb) {
        return (RouteLayers) map(nb).getCurrentPoint();
    }

    static View canvas() {
        return (View) GuiMaster.getInstance().canvas;
    }

    /** Taps an entry of the main menu bar. */
    static void menu(NavBrowser nb, String label) {
        TabBar bar = nb.getMainMenu();
        for (int i = 0; i < bar.getCount(); i++) {
            if (bar.getItem(i) == bar.findTab(label)) {
                bar.accept(true, bar.getItem(i), i);
            }
        }
        App.settle();
    }

    static void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two fingers at distance from around (x, y) move apart (or together) to distance to, and lift. */
    static void pinch(int x, int y, int from, int to) {
        pause(300);
        fingers(MotionEvent.ACTION_DOWN, 1, x, y, from);
        fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, from);
        for (int i = 1; i <= 4; i++) {
            fingers(MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 4);
        }
        fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, to);
        fingers(MotionEvent.ACTION_UP, 1, x, y, to);
        App.settle();
    }

    private static void fingers(int action, int count, int x, int y, int distance) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = x + (i == 0 ? -distance / 2 : distance / 2);
            c[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, count, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A slow drag: the finger rests before it lifts, so the map does not swipe on. */
    static void drag(int x, int y, int dx, int dy) {
        pause(300);
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        pause(150);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        App.settle();
    }

    static void tap(int x, int y) {
        pause(300);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        App.settle();
    }

    static void key(NavBrowser nb, int keyCode) {
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        App.settle();
    }

    /** Draws the screen as the phone shows it; returns the map canvas's part. */
    static Bitmap look(NavBrowser nb) {
        Bitmap shot = App.screenshot(nb);
        int[] at = new int[2];
        canvas().getLocationInWindow(at);
        return Bitmap.createBitmap(shot, at[0], at[1], canvas().getWidth(), canvas().getHeight());
    }

    /** The colour of the tile under a point of the map canvas, as TestMaps painted it. */
    static int tileColor(NavBrowser nb, int x, int y) {
        int zoom = map(nb).getCount();
        return TestMaps.color(openMap(nb).getIndex(), (BasePane.getTileX() + x / zoom) / TestMaps.TILE,
                (BasePane.getTileY() + y / zoom) / TestMaps.TILE);
    }

    /** The scale bar's distance label. */
    static String scaleLabel(NavBrowser nb) throws Exception {
        java.lang.reflect.Field painter = MapGuiLayer.class.getDeclaredField("mapPainter");
        painter.setAccessible(true);
        java.lang.reflect.Field label = unnamed.ScaleBar.class.getDeclaredField("label");
        label.setAccessible(true);
        return (String) label.get(painter.get(NavBrowser.getMapGui(nb)));
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lines the info pane at the top of the map screen shows. */
    static String infoText(NavBrowser nb) throws Exception {
        java.lang.reflect.Field pane = MapGuiLayer.class.getDeclaredField("infoPane");
        java.lang.reflect.Field lines = unnamed.InfoPane.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String[][] l = (String[][]) lines.get(pane.get(NavBrowser.getMapGui(nb)));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.length; i++) {
            for (int k = 0; l[i] != null && k < l[i].length; k++) {
                sb.append(l[i][k]).append('\n');
            }
        }
        return sb.toString();
    }

    /** Waits (at most 5 s) until the condition holds, running the UI thread meanwhile. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            App.settle();
            pause(50);
        }
        return condition.call();
    }
}
