package testsupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.file.FileConnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.LayerCanvas;
import unnamed.AppContext;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.IconLoader;
import unnamed.LayerListener;
import unnamed.ScreenPanel;
import unnamed.TabBar;

/**
 * What the tests share: storage as a phone has it, starting an activity as the launcher does (past
 * the terms, onto a map), waiting for the UI thread and the app's worker threads, reading and
 * pressing what the dialogs show, and fingers and keys on the map screen and its bars.
 */
public final class App {
    private App() {
    }

    /** The external storage folder exists and has the given free space. */
    public static File prepareStorage(long freeBytes) {
        File ext = Environment.getExternalStorageDirectory();
        ext.mkdirs();
        ShadowStatFs.registerStats(ext, (int) Math.max(1, freeBytes / 4096 * 2), (int) (freeBytes / 4096),
                (int) (freeBytes / 4096));
        return ext;
    }

    /** Settings as an earlier run stored them (key, value pairs), written before the app starts. */
    public static void presetSettings(String[] pairs) throws java.io.IOException {
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "rms");
        dir.mkdirs();
        java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(new File(dir, "properties.rms")));
        out.writeInt(pairs.length / 2 + 1);
        out.writeInt(pairs.length / 2);
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] b = (pairs[i] + "@" + pairs[i + 1]).getBytes("UTF-8");
            out.writeInt(i / 2 + 1);
            out.writeInt(b.length);
            out.write(b);
        }
        out.close();
    }

    /** Creates, starts and resumes the activity, then lets start-up run until it rests. */
    public static <T extends Activity> T start(Class<T> activity) {
        T a = Robolectric.buildActivity(activity).setup().get();
        settle();
        return a;
    }

    /**
     * First start on a fresh phone: the terms are agreed to and the alert that the net maps did not
     * load (no file server runs) is closed; the "Karten" list shows.
     */
    public static <T extends Activity> T startApp(Class<T> activity) {
        prepareStorage(1L << 30);
        T a = start(activity);
        choose("Zustimmen");
        for (int i = 0; i < 3 && dialog() != null && screenTexts(a).startsWith("Fehler\nNetz-Karten laden"); i++) {
            choose("OK");
        }
        return a;
    }

    /** As startApp, then the map (written before) is chosen from the "Karten" list and the map screen drawn. */
    public static <T extends Activity> T openMap(Class<T> activity, String map) {
        T a = startApp(activity);
        choose(map);
        screenshot(a);
        return a;
    }

    /** The test map "Testkarte" written to the storage and opened, as openMap does. */
    public static NavBrowser openTestMap() throws IOException {
        TestMaps.write("Testkarte");
        return openMap(NavBrowser.class, "Testkarte");
    }

    /** The app's storage folder of that name ("tracks", "pois", ...), created. */
    public static File folder(String name) {
        File dir = new File(FileConnection.toPath(AppContext.getInstance().getStoragePath(name)));
        dir.mkdirs();
        return dir;
    }

    /** Copies a class path resource ("/tracks/three.gpx") into dir, under its own name. */
    public static File copy(String resource, File dir) throws IOException {
        InputStream in = App.class.getResourceAsStream(resource);
        File f = new File(dir, resource.substring(resource.lastIndexOf('/') + 1));
        FileOutputStream out = new FileOutputStream(f);
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        out.close();
        in.close();
        return f;
    }

    /** Runs the UI thread's queue and waits for the worker threads until both rest (at most 20 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (workersIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean workersIdle() {
        try {
            java.lang.reflect.Field f = Class.forName("unnamed.BackgroundExecutor").getDeclaredField("pool");
            f.setAccessible(true);
            ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) f.get(null);
            if (pool == null) {
                return true;
            }
            if (pool.getActiveCount() > 0) {
                return false;
            }
            for (Object r : pool.getQueue()) {
                if (((java.util.concurrent.Delayed) r).getDelay(java.util.concurrent.TimeUnit.MILLISECONDS) < 1000) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the condition holds (at most 60 s), letting the UI thread and the workers rest between looks; returns whether it holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, true);
    }

    /** As waitFor, but only the UI thread runs between looks: for what shows while a worker waits on the user. */
    public static boolean waitForUi(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, false);
    }

    private static boolean waitFor(Callable<Boolean> condition, boolean rest) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            if (rest) {
                settle();
            } else {
                ShadowLooper.idleMainLooper();
            }
            pause(20);
        }
        return condition.call();
    }

    /** Waits (at most 60 s, as waitForUi) until the screen's texts hold text; returns them. Fails when they never do. */
    public static String await(final Activity a, final String text) throws Exception {
        if (!waitForUi(new Callable<Boolean>() {
            public Boolean call() {
                return screenTexts(a).contains(text);
            }
        })) {
            throw new AssertionError("\"" + text + "\" never showed:\n" + screenTexts(a));
        }
        return screenTexts(a);
    }

    /** Lets ms pass on the wall clock, which the app times gestures by (the UI thread's queue waits). */
    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets ms pass on the phone's clock, so that the UI thread runs what was posted for later. */
    public static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    /** The dialog on top (the last shown of those still showing), or null. */
    public static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Every text of a view tree, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The first view of that type under v whose text starts with text (any view of the type for null), or null. */
    public static <T> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || v instanceof TextView && ((TextView) v).getText().toString().startsWith(text))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View top() {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog shows");
        }
        return d.getWindow().getDecorView();
    }

    /** The view of the dialog on top whose text starts with text. */
    public static TextView view(String text) {
        TextView v = find(top(), TextView.class, text);
        if (v == null) {
            throw new AssertionError(text + " not shown:\n" + texts(top()));
        }
        return v;
    }

    /** Taps the view of the dialog on top whose text starts with text. */
    public static void tapView(String text) {
        view(text).performClick();
        settle();
    }

    /** Types text into the first text field of the dialog on top. */
    public static void type(String text) {
        find(top(), EditText.class, null).setText(text);
        settle();
    }

    /** The text field of the form on top that follows the label. */
    public static EditText field(String label) {
        return (EditText) below(label, 1);
    }

    /** Picks the entry of the popup choice below the label on the form on top. */
    public static void select(String label, String entry) {
        Spinner s = (Spinner) below(label, 2);
        for (int i = 0; i < s.getCount(); i++) {
            if (entry.equals(String.valueOf(s.getItemAtPosition(i))) || entry.equals(texts(s.getAdapter().getView(i, null, s)).trim())) {
                s.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(entry + " not offered by " + label);
    }

    /** The view n after the label (a visible text, not an input) in its form item. */
    private static View below(String label, int n) {
        View v = label(top(), label);
        if (v == null) {
            throw new AssertionError(label + " not shown:\n" + texts(top()));
        }
        ViewGroup item = (ViewGroup) v.getParent();
        return item.getChildAt(item.indexOfChild(v) + n);
    }

    private static View label(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && v.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = label(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The list of the dialog on top. */
    public static AbsListView list() {
        return find(top(), AbsListView.class, null);
    }

    /** Every row of the list on top, shown or scrolled off: its texts, one a line, trimmed. */
    public static List<String> rows() {
        AbsListView list = list();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    /** Holds a finger on the row of the list on top whose texts start with text: its own commands show. */
    public static void longPress(String text) {
        AbsListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(text)) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not listed: " + rows());
    }

    /** The texts of the dialog on top, or of the activity's window when no dialog shows. */
    public static String screenTexts(Activity a) {
        Dialog d = dialog();
        return texts(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView());
    }

    /**
     * Chooses a command on the dialog on top as a user does: its button, or the "Menü" button and
     * then the entry in the chooser, or a row of its list. Fails when none shows the label.
     */
    public static void choose(String label) {
        press(label, true);
    }

    /** As choose, but waits only for the UI thread: for a choice that a worker thread then waits on. */
    public static void press(String label) {
        press(label, false);
    }

    private static void press(String label, boolean wait) {
        Dialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog shows, wanted " + label);
        }
        View root = d.getWindow().getDecorView();
        if (!click(root, label)) {
            if (!click(root, "Menü")) {
                throw new AssertionError("\"" + label + "\" not offered:\n" + texts(root));
            }
            rest(wait);
            Dialog chooser = dialog();
            if (chooser == d || !(chooser instanceof AlertDialog) || !click(chooser.getWindow().getDecorView(), label)) {
                throw new AssertionError("\"" + label + "\" not in the menu");
            }
        }
        rest(wait);
    }

    private static void rest(boolean wait) {
        if (wait) {
            settle();
        } else {
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean click(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView list = (AdapterView) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (label.equals(String.valueOf(list.getItemAtPosition(i)))
                        || label.equals(texts(list.getAdapter().getView(i, null, list)).trim())) {
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                }
            }
        }
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The labels of the entries of a bar of the map screen, joined by '|'. */
    public static String labels(ScreenPanel bar) {
        TabBar b = (TabBar) bar;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.getCount(); i++) {
            sb.append(i > 0 ? "|" : "").append(((IconLoader) b.getItem(i)).getText());
        }
        return sb.toString();
    }

    /** Taps the entry of a bar of the map screen (the main menu, the map, waypoint or track bar). */
    public static void tap(ScreenPanel bar, String label) {
        TabBar b = (TabBar) bar;
        for (int i = 0; i < b.getCount(); i++) {
            if (label.equals(((IconLoader) b.getItem(i)).getText())) {
                b.accept(true, b.getItem(i), i);
                settle();
                return;
            }
        }
        throw new AssertionError("\"" + label + "\" not in the bar: " + labels(bar));
    }

    /** A key pressed and let go. */
    public static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    /** The map screen's canvas. */
    public static LayerCanvas canvas() {
        return GuiMaster.getInstance().canvas;
    }

    /** A finger event on the map screen. */
    public static void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the map screen, 300 ms after the last: the screen takes a tap within 250 ms for a double tap. */
    public static void tap(int x, int y) {
        pause(300);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** As tap, then 400 ms pass on the phone's clock and the screen is drawn, as a phone does by itself: menus open and lay out. */
    public static void tapAndDraw(Activity a, int x, int y) {
        tap(x, y);
        pass(400);
        screenshot(a);
    }

    /** A slow drag on the map screen from (x, y) by (dx, dy): the finger rests before it lifts, so the map does not glide on. */
    public static void drag(int x, int y, int dx, int dy) {
        pause(300);
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        pause(150);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /** A slow drag of the map by (dx, dy) from beside the middle of the screen. */
    public static void drag(int dx, int dy) {
        drag(canvas().getWidth() / 2 + 20, canvas().getHeight() / 2, dx, dy);
    }

    /** What the layers of the map screen draw, in order: {text, its middle {x, y}} each. */
    public static Vector drawn() {
        final Vector texts = new Vector();
        LayerCanvas c = canvas();
        int w = Math.max(c.getWidth(), 1), h = Math.max(c.getHeight(), 1);
        final Paint paint = new Paint();
        Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)), w, h) {
            public void drawString(String text, int x, int y, int anchor) {
                int tw = (int) paint.measureText(text), th = 16;
                int mx = (anchor & 1) != 0 ? x : (anchor & 8) != 0 ? x - tw / 2 : x + tw / 2;
                int my = (anchor & 2) != 0 ? y : (anchor & 16) != 0 ? y + th / 2 : y - th / 2;
                texts.addElement(new Object[] { text, new int[] { mx, my } });
                super.drawString(text, x, y, anchor);
            }
        };
        try {
            java.lang.reflect.Field f = LayerCanvas.class.getDeclaredField("layers");
            f.setAccessible(true);
            Object[] layers = ((Vector) f.get(c)).toArray();
            for (int i = 0; i < layers.length; i++) {
                if (layers[i] instanceof LayerListener) {
                    ((LayerListener) layers[i]).paint(g);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }

    /** The texts that the layers of the map screen draw (the map, its bars and panels over it), one a line. */
    public static String drawnTexts() {
        StringBuilder sb = new StringBuilder();
        Vector drawn = drawn();
        for (int i = 0; i < drawn.size(); i++) {
            sb.append(((Object[]) drawn.elementAt(i))[0]).append('\n');
        }
        return sb.toString();
    }

    /** The texts one layer of the map screen draws, one a line. */
    public static String drawnTexts(LayerListener layer) {
        final StringBuilder sb = new StringBuilder();
        int w = Math.max(canvas().getWidth(), 1), h = Math.max(canvas().getHeight(), 1);
        layer.paint(new Graphics(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)), w, h) {
            public void drawString(String text, int x, int y, int anchor) {
                sb.append(text).append('\n');
                super.drawString(text, x, y, anchor);
            }
        });
        return sb.toString();
    }

    /** Taps the last drawn text that equals label, at its middle. */
    public static void tapText(String label) {
        int[] at = null;
        Vector drawn = drawn();
        for (int i = 0; i < drawn.size(); i++) {
            if (label.equals(((Object[]) drawn.elementAt(i))[0])) {
                at = (int[]) ((Object[]) drawn.elementAt(i))[1];
            }
        }
        if (at == null) {
            throw new AssertionError(label + " not drawn:\n" + drawnTexts());
        }
        tap(at[0], at[1]);
    }

    /** Draws the activity's window into a bitmap, as the screen shows it. */
    public static Bitmap screenshot(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }
}
