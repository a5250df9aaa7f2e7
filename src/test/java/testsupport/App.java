package testsupport;

import java.io.File;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the tests share: storage as a phone has it, starting an activity as the launcher does,
 * waiting for the UI thread and the app's worker threads, and reading or pressing what is shown.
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

    /** Draws the activity's window into a bitmap, as the screen shows it. */
    public static Bitmap screenshot(Activity a) {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        return b;
    }
}
