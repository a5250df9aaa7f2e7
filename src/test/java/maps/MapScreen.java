package maps;

import static testsupport.App.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.BasePane;
import unnamed.MapGuiLayer;
import unnamed.MapState;
import unnamed.RouteLayers;

/** What the map screen tests share: the open map, a pinch, what the screen shows. */
final class MapScreen {
    private MapScreen() {
    }

    static MapState map(NavBrowser nb) {
        return NavBrowser.getCurrentMap(nb);
    }

    static RouteLayers openMap(NavBrowser nb) {
        return (RouteLayers) map(nb).getCurrentMap();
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
        settle();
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
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, count, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws the screen as the phone shows it; returns the map canvas's part. */
    static Bitmap look(NavBrowser nb) {
        Bitmap shot = screenshot(nb);
        int[] at = new int[2];
        canvas().getLocationInWindow(at);
        return Bitmap.createBitmap(shot, at[0], at[1], canvas().getWidth(), canvas().getHeight());
    }

    /** The colour of the tile under a point of the map canvas, as TestMaps painted it. */
    static int tileColor(NavBrowser nb, int x, int y) {
        int zoom = map(nb).getZoomLevel();
        return TestMaps.color(openMap(nb).getIndex(), (BasePane.getTileX() + x / zoom) / TestMaps.TILE,
                (BasePane.getTileY() + y / zoom) / TestMaps.TILE);
    }

    /** The scale bar's distance label. */
    static String scaleLabel(NavBrowser nb) throws Exception {
        java.lang.reflect.Field painter = MapGuiLayer.class.getDeclaredField("scaleBar");
        painter.setAccessible(true);
        java.lang.reflect.Field label = unnamed.ScaleBar.class.getDeclaredField("label");
        label.setAccessible(true);
        return (String) label.get(painter.get(NavBrowser.getMapGui(nb)));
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
}
