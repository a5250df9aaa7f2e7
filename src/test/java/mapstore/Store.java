package mapstore;

import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import files.FileServer;
import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.BasePane;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.LayerListener;
import unnamed.IconLoader;
import unnamed.MapState;
import unnamed.RouteLayers;
import unnamed.TabBar;

/**
 * What the map store tests share: the file server stand-in serving a folder of its own, the app
 * past its first start, the entries of menus and lists as a user presses them.
 */
final class Store {
    static File root;
    static FileServer server;

    private Store() {
    }

    /** Starts the file server on a fresh folder whose catalogue lists the net maps named (',' between). */
    static FileServer serve(String maps) throws Exception {
        root = Files.createTempDirectory("files").toFile();
        catalogue(maps);
        server = FileServer.start(root);
        return server;
    }

    /** The file server's catalogue of net maps. */
    static void catalogue(String maps) throws Exception {
        TestMaps.write(new File(root, "net/properties2.mf"), ("maps=" + maps + "\n").getBytes("UTF-8"));
    }

    /**
     * A net map on the file server (online: flag 4), both layers as plain tiles, with more
     * descriptor lines; returns its folder there.
     */
    static File netMap(String name, String extra) throws Exception {
        return TestMaps.write(new File(root, "net/maps/" + name), name, TestMaps.NORTH, TestMaps.WEST, "flags=4\n" + extra, false);
    }

    /** As netMap, the map spanning the degrees given. */
    static File netMap(String name, String extra, double height, double width) throws Exception {
        File dir = netMap(name, extra);
        File f = new File(dir, "map.txt");
        StringBuilder d = new StringBuilder();
        for (String line : new String(Files.readAllBytes(f.toPath()), "UTF-8").split("\n")) {
            if (line.matches("layer\\d\\.points=.*")) {
                int s = TestMaps.SIZES[line.charAt(5) - '0'];
                double n = TestMaps.NORTH, w = TestMaps.WEST;
                line = line.substring(0, 14) + n + "," + w + ",0,0;" + n + "," + (w + width) + "," + s + ",0;"
                        + (n - height) + "," + (w + width) + "," + s + "," + s;
            }
            d.append(line).append('\n');
        }
        TestMaps.write(f, d.toString().getBytes("UTF-8"));
        return dir;
    }

    /**
     * Starts the app on a fresh phone and agrees to the terms: the "Karten" list shows. Without
     * the file server the failed look for net maps is reported first: that is closed.
     */
    static NavBrowser startApp() {
        prepareStorage(1L << 30);
        NavBrowser a = start(NavBrowser.class);
        choose("Zustimmen");
        if (server == null && screenTexts(a).startsWith("Fehler\nNetz-Karten laden")) {
            choose("OK");
        }
        return a;
    }

    /** Taps the entry of a menu bar of the map screen. */
    static void press(Object panel, String label) {
        TabBar bar = (TabBar) panel;
        for (int i = 0; i < bar.getCount(); i++) {
            if (label.equals(((IconLoader) bar.getItem(i)).getText())) {
                bar.accept(true, bar.getItem(i), i);
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not in the menu");
    }

    /** Long press on the row of the dialog's list that starts with the text: its own commands show. */
    static void longPress(String label) {
        AbsListView list = find(dialog().getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(label + "\n")) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not listed:\n" + texts(list));
    }

    /** Types the text into the first text field of the dialog. */
    static void type(String text) {
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    /** The texts drawn by the topmost layer of the map screen, in order. */
    static String drawnTexts() {
        return drawnTexts((LayerListener) GuiMaster.instance.canvas.topLayer());
    }

    /** The texts a layer of the map screen draws, in order. */
    static String drawnTexts(LayerListener layer) {
        final StringBuilder sb = new StringBuilder();
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        layer.paint(new Graphics(new Canvas(b), 480, 800) {
            public void drawString(String text, int x, int y, int anchor) {
                sb.append(text).append('\n');
                super.drawString(text, x, y, anchor);
            }
        });
        return sb.toString();
    }

    /** A tap on the map screen, not so soon after another that the screen takes it for a double tap. */
    static void tap(int x, int y) throws InterruptedException {
        Thread.sleep(300);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            long t = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            canvas().dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    static View canvas() {
        return (View) GuiMaster.getInstance().canvas;
    }

    /** A drag on the map screen from (x, y) by (dx, dy) pixels. */
    static void drag(int x, int y, int dx, int dy) throws InterruptedException {
        Thread.sleep(300);
        for (int i = 0; i <= 5; i++) {
            long t = SystemClock.uptimeMillis();
            int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            MotionEvent e = MotionEvent.obtain(t, t, action, x + dx * Math.max(0, i - 1) / 4, y + dy * Math.max(0, i - 1) / 4, 0);
            canvas().dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /**
     * Fails unless the screen shows, at each point of the map canvas, the colour of the tile of
     * the open test map that lies there; returns the tiles seen, as "layer/c_r".
     */
    static String[] checkTiles(NavBrowser a, int[][] points) {
        MapState map = NavBrowser.getCurrentMap(a);
        int layer = ((RouteLayers) map.getCurrentPoint()).getIndex();
        int zoom = map.getCount();
        Bitmap shot = screenshot(a);
        int[] at = new int[2];
        canvas().getLocationInWindow(at);
        String[] seen = new String[points.length];
        for (int i = 0; i < points.length; i++) {
            int c = (BasePane.getTileX() + points[i][0] / zoom) / TestMaps.TILE;
            int r = (BasePane.getTileY() + points[i][1] / zoom) / TestMaps.TILE;
            org.junit.Assert.assertEquals("tile " + c + "_" + r, Integer.toHexString(TestMaps.color(layer, c, r)),
                    Integer.toHexString(shot.getPixel(at[0] + points[i][0], at[1] + points[i][1])));
            seen[i] = "l" + layer + "/" + TestMaps.tileName(c, r);
        }
        return seen;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
