package tracks;

import static testsupport.App.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import fendelor.apps.navBrowser.NavBrowser;
import javax.microedition.io.file.FileConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import unnamed.AppContext;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.LayerListener;
import unnamed.IconLoader;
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
    static String drawnTexts() throws Exception {
        final StringBuilder sb = new StringBuilder();
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Graphics g = new Graphics(new Canvas(b), 480, 800) {
            public void drawString(String text, int x, int y, int anchor) {
                sb.append(text).append('\n');
                super.drawString(text, x, y, anchor);
            }
        };
        java.lang.reflect.Field f = GuiMaster.instance.canvas.getClass().getDeclaredField("layers");
        f.setAccessible(true);
        Object[] layers = ((java.util.Vector) f.get(GuiMaster.instance.canvas)).toArray();
        for (int i = 0; i < layers.length; i++)
            if (layers[i] instanceof LayerListener)
                ((LayerListener) layers[i]).paint(g);
        return sb.toString();
    }
}
