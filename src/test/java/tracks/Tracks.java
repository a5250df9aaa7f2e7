package tracks;

import static testsupport.App.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.file.FileConnection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowLooper;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import testsupport.TestMaps;
import unnamed.AppContext;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.IconLoader;
import unnamed.LayerListener;
import unnamed.ObjectList;
import unnamed.ScreenPanel;
import unnamed.TabBar;

/** What the track tests share: the app past its first start, menu entries, files in its folders. */
final class Tracks {
    private Tracks() {
    }

    /** Starts the app on a fresh phone and agrees to the terms; a failed net map load is dismissed. */
    static NavBrowser startApp() {
        prepareStorage(1L << 30);
        NavBrowser a = start(NavBrowser.class);
        choose("Zustimmen");
        if (dialog() != null && screenTexts(a).startsWith("Fehler"))
            choose("OK");
        return a;
    }

    /** Starts the app with the test map in storage and opens the map from the "Karten" list. */
    static NavBrowser startWithMap() throws Exception {
        prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser a = startApp();
        choose("Testkarte");
        screenshot(a);
        return a;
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

    /** The app's storage folder of that name, created. */
    static File folder(String name) {
        File dir = new File(FileConnection.toPath(AppContext.getInstance().getStoragePath(name)));
        dir.mkdirs();
        return dir;
    }

    /** Copies a file of src/test/resources/tracks into dir. */
    static File copy(String name, File dir) throws Exception {
        InputStream in = Tracks.class.getResourceAsStream("/tracks/" + name);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
            out.write(b, 0, n);
        out.close();
        in.close();
        return f;
    }

    /** The texts that the layers of the map screen draw (the map, its bars and panels over it), in order. */
    static String drawnTexts() {
        StringBuilder sb = new StringBuilder();
        ObjectList drawn = drawn();
        for (int i = 0; i < drawn.size(); i++)
            sb.append(((Object[]) drawn.get(i))[0]).append('\n');
        return sb.toString();
    }

    /** Taps the last drawn text that equals label, at its middle, as a finger does. */
    static void tap(String label) {
        int[] at = null;
        ObjectList drawn = drawn();
        for (int i = 0; i < drawn.size(); i++) {
            Object[] d = (Object[]) drawn.get(i);
            if (label.equals(d[0]))
                at = (int[]) d[1];
        }
        if (at == null)
            throw new AssertionError(label + " not drawn:\n" + drawnTexts());
        pause(300);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        settle();
    }

    /** Drags the map slowly by (dx, dy) pixels from beside the middle of the screen. */
    static void drag(int dx, int dy) {
        LayerCanvas c = GuiMaster.instance.canvas;
        int x = c.getWidth() / 2 + 20, y = c.getHeight() / 2;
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

    /** Lets ms pass on the phone's clock, so that the UI thread runs what was posted for later. */
    static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Lets time pass as a finger rests (the app times gestures by the wall clock). */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the layers of the map screen draw: {text, middle {x, y}} each. */
    private static ObjectList drawn() {
        final ObjectList texts = new ObjectList();
        LayerCanvas c = GuiMaster.instance.canvas;
        int w = Math.max(c.getWidth(), 1), h = Math.max(c.getHeight(), 1);
        final Paint paint = new Paint();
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
