package testsupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import files.FileServer;
import gps.GpsChip;
import unnamed.GuiMaster;
import unnamed.AppContext;
import unnamed.ScreenPanel;

/**
 * The start command (not a test: its name keeps it out of the suite). Starts an app's launcher
 * activity as the launcher does, under Robolectric with the stand-ins, and leaves what the screen
 * shows in target/start: screen.png (the window, the dialog on top drawn over it) and screen.txt
 * (the texts of the window, those drawn on the map screen and its bars' entries, or the dialog's). Run:
 * <pre>
 * mvn -B test -Dtest=StartApp -Dapp=NavBrowser|NavBrowserTour [-Dapp.folder=DIR] [-Dapp.net=DIR]
 *     [-Dapp.press=Zustimmen,OK,...] [-Dapp.gps=FILE] [-Dapp.out=DIR]
 * </pre>
 * app.folder is the app folder to use (else a fresh one on the phone's storage), app.net the folder
 * the file server stand-in serves for files.example (else an empty one), app.press the commands
 * chosen one after another once started (of the dialog on top, else entries of the map screen's
 * bars), app.gps a file of positions the GPS chip stand-in then plays (GPS is off otherwise).
 */
@RunWith(MidpTestRunner.class)
@Config(shadows = GpsChip.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app");
        if (app == null || app.length() == 0) {
            return;
        }
        Class activity = Class.forName(app.indexOf('.') >= 0 ? app
                : "NavBrowserTour".equals(app) ? "fendelor.apps.navBrowserTour.NavBrowserTour" : "fendelor.apps.navBrowser." + app);
        File net = new File(System.getProperty("app.net", System.getProperty("java.io.tmpdir") + "/start-net-" + System.nanoTime()));
        net.mkdirs();
        FileServer server = FileServer.start(net);
        try {
            App.prepareStorage(1L << 32);
            String folder = System.getProperty("app.folder");
            if (folder != null) {
                File dir = new File(folder).getAbsoluteFile();
                dir.mkdirs();
                ShadowStatFs.registerStats(dir, 1 << 20, (int) (dir.getUsableSpace() / 4096), (int) (dir.getUsableSpace() / 4096));
                App.presetSettings(new String[] { "app", "file://" + dir.getPath() + "/" });
            }
            Activity a = App.start(activity);
            String press = System.getProperty("app.press", "");
            String[] labels = press.length() > 0 ? press.split(",") : new String[0];
            for (int i = 0; i < labels.length; i++) {
                if (App.dialog() != null) {
                    App.choose(labels[i]);
                } else {
                    tap(labels[i]);
                }
            }
            if (System.getProperty("app.gps") != null) {
                GpsChip.play(System.getProperty("app.gps"), 200);
                App.settle();
            }
            // drawn once as the phone's display does, so that an ended animation leaves the screen
            App.screenshot(a);
            App.settle();
            File out = new File(System.getProperty("app.out", "target/start"));
            out.mkdirs();
            FileOutputStream png = new FileOutputStream(new File(out, "screen.png"));
            shot(a).compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            Writer txt = new OutputStreamWriter(new FileOutputStream(new File(out, "screen.txt")), "UTF-8");
            txt.write(texts(a));
            txt.close();
            System.out.println("start: " + activity.getName() + " -> " + out.getAbsolutePath() + "/screen.png, screen.txt\n" + texts(a));
        } finally {
            server.stop();
        }
    }

    /** The map screen's bars, as named in screen.txt. */
    private static final String[] BARS = { "main bar", "map bar", "waypoint bar", "track bar" };

    private static ScreenPanel[] bars() {
        AppContext c = AppContext.getInstance();
        return new ScreenPanel[] { c.getMainMenu(), c.getMapPanel(), c.getWaypointMenu(), c.getTabBar() };
    }

    /** Taps the entry of one of the map screen's bars. */
    private static void tap(String label) {
        ScreenPanel[] bars = bars();
        for (int b = 0; b < bars.length; b++) {
            if (bars[b] != null && ("|" + App.labels(bars[b]) + "|").indexOf("|" + label + "|") >= 0) {
                App.tap(bars[b], label);
                return;
            }
        }
        throw new AssertionError("\"" + label + "\" is neither in a dialog nor in a bar");
    }

    /** The window, with the dialog on top drawn over it, centred. */
    private static Bitmap shot(Activity a) {
        Bitmap b = App.screenshot(a);
        Dialog d = App.dialog();
        if (d != null) {
            View v = d.getWindow().getDecorView();
            Canvas c = new Canvas(b);
            c.translate(Math.max(0, (b.getWidth() - v.getWidth()) / 2), Math.max(0, (b.getHeight() - v.getHeight()) / 2));
            v.draw(c);
        }
        return b;
    }

    /** The window's texts, the texts drawn on the map screen, and the dialog's texts. */
    private static String texts(Activity a) {
        StringBuilder sb = new StringBuilder(App.texts(a.getWindow().getDecorView()));
        if (GuiMaster.getInstance().canvas != null && App.dialog() == null) {
            sb.append(drawn());
        }
        if (App.dialog() != null) {
            sb.append("--- dialog\n").append(App.texts(App.dialog().getWindow().getDecorView()));
        }
        return sb.toString();
    }

    /** The strings the layers of the map screen draw, one a line; then the entries of its bars. */
    private static String drawn() {
        StringBuilder sb = new StringBuilder(App.drawnTexts());
        ScreenPanel[] bars = bars();
        for (int b = 0; b < bars.length; b++) {
            sb.append("--- ").append(BARS[b]).append(':');
            sb.append(bars[b] == null || App.labels(bars[b]).length() == 0 ? "" : " " + App.labels(bars[b]).replace("|", " | ")).append('\n');
        }
        return sb.toString();
    }
}
