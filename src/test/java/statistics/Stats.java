package statistics;

import static testsupport.App.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.file.FileConnection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import testsupport.TestMaps;
import unnamed.AppContext;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.IconLoader;
import unnamed.LayerListener;
import unnamed.MapGuiLayer;
import unnamed.ObjectList;
import unnamed.Rect2;
import unnamed.ScreenPanel;
import unnamed.Statistic;
import unnamed.StatisticsRegistry;
import unnamed.TabBar;

/** What the statistics tests share: the app with a map, taps and drags on the map screen, what it draws. */
final class Stats {
    private Stats() {
    }

    /** Starts the app on a fresh phone with the test map and opens that map. */
    static NavBrowser startWithMap() throws Exception {
        prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser a = start(NavBrowser.class);
        choose("Zustimmen");
        if (dialog() != null && screenTexts(a).startsWith("Fehler"))
            choose("OK");
        choose("Testkarte");
        screenshot(a);
        return a;
    }

    /** Copies a file of src/test/resources/statistics into the app's track folder. */
    static void trackFile(String name) throws Exception {
        File dir = new File(FileConnection.toPath(AppContext.getInstance().getStoragePath("tracks")));
        dir.mkdirs();
        InputStream in = Stats.class.getResourceAsStream("/statistics/" + name);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
            out.write(b, 0, n);
        out.close();
        in.close();
    }

    /** Opens a track of the track folder through "Track öffnen"; the track info shows by itself. */
    static void openTrack(NavBrowser a, String name) {
        press(a.getTrackPanel(), "Track öffnen");
        choose(name);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        settle();
    }

    /** The first view of that type under v whose text starts with text (any text for null). */
    static View find(View v, Class type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text)))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type, text);
            if (f != null)
                return f;
        }
        return null;
    }

    /** Taps the entry of a menu bar of the map screen. */
    static void press(ScreenPanel panel, String label) {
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

    /** Opens the menu at the foot of the map and taps its statistics icon: the tool bar opens. */
    static void openBar() {
        LayerCanvas c = GuiMaster.instance.canvas;
        tap(c.getWidth() - 10, c.getHeight() - 5);
        Rect2 b = MapGuiLayer.statIcon.bounds;
        tap((b.left + b.right) / 2, (b.top + b.bottom) / 2);
    }

    /** Taps button n of the tool bar (1 "Statistik-Werte", 2 start and stop). */
    static void barButton(int n) {
        int h = GuiMaster.fontLargePlain.getHeight() + GuiMaster.fontSmallPlain.getHeight() + 12;
        tap(n * h - h / 2, GuiMaster.instance.canvas.getHeight() - h / 2);
    }

    /**
     * What the tool bar shows, one "short label=value" line per cell in the bar's order, read while
     * dragging the cells back to the start and then along until they stop moving.
     */
    static String bar() {
        Hashtable labels = new Hashtable();
        Object[] all = StatisticsRegistry.getInstance().getValues(2);
        for (int i = 0; i < all.length; i++)
            labels.put(((Statistic) all[i]).getShortLabel(), "");
        StringBuffer shown = new StringBuffer("\n");
        LayerCanvas c = GuiMaster.instance.canvas;
        String last = null;
        for (int step = 0; step < 10 && !drawnTexts().equals(last); step++) {
            last = drawnTexts();
            drag(c.getWidth() / 2, c.getHeight() - 10, c.getWidth(), 0);
        }
        last = null;
        for (int step = 0; step < 30; step++) {
            ObjectList d = drawn();
            StringBuffer now = new StringBuffer();
            for (int i = 0; i < d.size(); i++) {
                String text = (String) ((Object[]) d.get(i))[0];
                now.append(text).append('|');
                if (i > 0 && labels.containsKey(text) && shown.indexOf("\n" + text.trim() + "=") < 0)
                    shown.append(text.trim()).append('=').append(((Object[]) d.get(i - 1))[0]).append('\n');
            }
            if (now.toString().equals(last))
                break;
            last = now.toString();
            drag(c.getWidth() - 10, c.getHeight() - 10, -c.getWidth() / 2, 0);
        }
        return shown.substring(1);
    }

    /** The texts drawn on the map screen, one a line. */
    static String drawnTexts() {
        StringBuffer sb = new StringBuffer();
        ObjectList d = drawn();
        for (int i = 0; i < d.size(); i++)
            sb.append(((Object[]) d.get(i))[0]).append('\n');
        return sb.toString();
    }

    /** Taps the last drawn text that equals label, at its middle. */
    static void tap(String label) {
        int[] at = null;
        ObjectList d = drawn();
        for (int i = 0; i < d.size(); i++)
            if (label.equals(((Object[]) d.get(i))[0]))
                at = (int[]) ((Object[]) d.get(i))[1];
        if (at == null)
            throw new AssertionError(label + " not drawn");
        tap(at[0], at[1]);
    }

    /** Taps the map screen at (x, y). */
    static void tap(int x, int y) {
        pause(300);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Drags slowly by (dx, dy) pixels from (x, y). */
    static void drag(int x, int y, int dx, int dy) {
        pause(300);
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++)
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        pause(150);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    private static void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        GuiMaster.instance.canvas.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that the layers of the map screen draw, in order: {text, middle {x, y}} each. */
    static ObjectList drawn() {
        final ObjectList texts = new ObjectList();
        final android.graphics.Paint paint = new android.graphics.Paint();
        LayerCanvas c = GuiMaster.instance.canvas;
        int w = Math.max(c.getWidth(), 1), h = Math.max(c.getHeight(), 1);
        Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)), w, h) {
            public void drawString(String text, int x, int y, int anchor) {
                int tw = (int) paint.measureText(text), th = 16;
                int mx = (anchor & 1) != 0 ? x : (anchor & 8) != 0 ? x - tw / 2 : x + tw / 2;
                int my = (anchor & 2) != 0 ? y : (anchor & 16) != 0 ? y + th / 2 : y - th / 2;
                texts.add(new Object[] { text, new int[] { mx, my } });
                super.drawString(text, x, y, anchor);
            }
        };
        try {
            java.lang.reflect.Field f = LayerCanvas.class.getDeclaredField("layers");
            f.setAccessible(true);
            Object[] layers = ((java.util.Vector) f.get(c)).toArray();
            for (int i = 0; i < layers.length; i++)
                if (layers[i] instanceof LayerListener)
                    ((LayerListener) layers[i]).paint(g);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }
}
