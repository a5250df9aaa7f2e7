package statistics;

import static org.junit.Assert.*;
import static testsupport.App.*;

import javax.microedition.lcdui.CustomItem;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import fendelor.apps.navBrowser.NavBrowser;

/**
 * "Höhenver." in the track info opens "Höhenverlauf", the elevation profile of the track, which
 * keys, taps and drags scroll; a track without elevation offers no profile.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class ElevationProfileTest {

    static View item;

    /** How many pixels of the profile's colour (green) column x of the profile shows. */
    static int column(int x) {
        Bitmap b = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new android.graphics.Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            int p = b.getPixel(x, y), r = p >> 16 & 0xff, g = p >> 8 & 0xff, bl = p & 0xff;
            if (g > r + 0x20 && g > bl + 0x20)
                n++;
        }
        return n;
    }

    static void key(int code) {
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    static void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void profileDrawsAndScrollsAndNeedsElevation() throws Exception {
        NavBrowser a = openTestMap();
        copy("/statistics/hill.gpx", folder("tracks"));
        copy("/statistics/flat.gpx", folder("tracks"));
        Stats.openTrack(a, "hill");
        tapText("Höhenver.");
        assertTrue(screenTexts(a), screenTexts(a).startsWith("Höhenverlauf\n"));
        item = find(dialog().getWindow().getDecorView(), CustomItem.class, null);

        // 10 m a pixel: the first 2.2 km climb from 600 to 750 m, the next 3 km to 900 m
        int low = column(60), high = column(200);
        assertTrue(low + " " + high, low > 0 && high > low + 20);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        int scrolled = column(60);
        assertTrue(low + " " + scrolled, scrolled > low + 20);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(low, column(60));

        touch(MotionEvent.ACTION_DOWN, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        settle();
        assertTrue(column(60) > low + 10);
        // a tap at the top left goes back by half a width, to the start
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        settle();
        assertEquals(low, column(60));
        // at the top right forward again
        touch(MotionEvent.ACTION_DOWN, item.getWidth() - 10, 10);
        touch(MotionEvent.ACTION_UP, item.getWidth() - 10, 10);
        settle();
        assertEquals(scrolled, column(60));

        choose("Zurück");
        assertNull(dialog());
        tap(a.getTrackPanel(), "Schließe Track");
        Stats.openTrack(a, "flat");
        String shown = drawnTexts();
        assertTrue(shown, shown.contains("\nLänge\n") && shown.contains("\nDauer\n00:45:00\n"));
        assertFalse(shown, shown.contains("Höhenver.") || shown.contains("Höhenm."));

        // a profile narrower than the item stays in place when dragged
        tap(a.getTrackPanel(), "Schließe Track");
        java.nio.file.Files.write(new java.io.File(folder("tracks"), "short.gpx").toPath(), ("<gpx version=\"1.1\"><trk><trkseg>"
                + "<trkpt lat=\"47.2100\" lon=\"11.3200\"><ele>600</ele><time>2012-06-01T10:00:00Z</time></trkpt>"
                + "<trkpt lat=\"47.2190\" lon=\"11.3200\"><ele>700</ele><time>2012-06-01T10:20:00Z</time></trkpt>"
                + "</trkseg></trk></gpx>").getBytes("UTF-8"));
        Stats.openTrack(a, "short");
        tapText("Höhenver.");
        item = find(dialog().getWindow().getDecorView(), CustomItem.class, null);
        int start = column(60);
        assertTrue(start > 0);
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 100);
        touch(MotionEvent.ACTION_UP, 150, 100);
        settle();
        assertEquals(start, column(60));
    }
}
