package toursearch;

import static org.junit.Assert.assertNotNull;
import static testsupport.App.*;

import java.io.File;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import fendelor.gui.LayerCanvas;
import testsupport.TestMaps;
import tours.TourServer;
import unnamed.GuiMaster;
import unnamed.IconLoader;
import unnamed.MapGuiLayer;
import unnamed.Rect2;
import unnamed.TabBar;
import unnamed.UsageTimer;

/**
 * What the tour search tests share: the tour edition with the test map open, the tour search form
 * reached behind the licence gate, its choices, and the result list.
 */
final class Tours {
    private Tours() {
    }

    /** The tour server stand-in on the tours of src/test/resources/toursearch. */
    static TourServer serve() throws Exception {
        return TourServer.start(data());
    }

    static File data() throws Exception {
        return new File(Tours.class.getResource("/toursearch/tours.txt").toURI()).getParentFile();
    }

    /** First start of the tour edition with the maps written before; the map named is opened. */
    static NavBrowserTour startWithMap(String map) {
        prepareStorage(1L << 30);
        NavBrowserTour a = start(NavBrowserTour.class);
        choose("Zustimmen");
        if (dialog() != null && screenTexts(a).startsWith("Fehler"))
            choose("OK");
        choose(map);
        return a;
    }

    /**
     * "Tourensuche" from the main menu, begun behind the gate: the test leaves the state that a
     * granted licence leaves (the app has no way to grant one); then the service choice.
     */
    static void openForm(NavBrowserTour a, String service) {
        UsageTimer.setFlag(8);
        menu(a, "Tourensuche");
        choose(service);
    }

    /** Taps the entry of the main menu. */
    static void menu(NavBrowserTour a, String label) {
        TabBar bar = (TabBar) a.getMainMenu();
        for (int i = 0; i < bar.getCount(); i++) {
            if (label.equals(((IconLoader) bar.getItem(i)).getText())) {
                bar.accept(true, bar.getItem(i), i);
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not in the main menu");
    }

    /** Picks the entry text of the popup choice below the label on the form on top. */
    static void select(String label, String text) {
        Spinner s = (Spinner) below(label, 2);
        for (int i = 0; i < s.getCount(); i++) {
            if (text.equals(String.valueOf(s.getItemAtPosition(i)))
                    || text.equals(texts(s.getAdapter().getView(i, null, s)).trim())) {
                s.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not offered by " + label);
    }

    /** Types into the text field of the form on top (the query: it has no label). */
    static void type(String text) {
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class)).setText(text);
        settle();
    }

    private static View below(String label, int n) {
        View v = find(dialog().getWindow().getDecorView(), label);
        assertNotNull(label + " not shown", v);
        ViewGroup item = (ViewGroup) v.getParent();
        return item.getChildAt(item.indexOfChild(v) + n);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Waits (at most 20 s) until the screen's texts start with head, and returns them. */
    static String await(Activity a, String head) {
        long end = System.currentTimeMillis() + 20000;
        String shown = screenTexts(a);
        while (!shown.startsWith(head) && System.currentTimeMillis() < end) {
            settle();
            shown = screenTexts(a);
        }
        return shown;
    }

    /** Opens the tool bar at the foot of the map and presses its button n (1 "Statistik-Werte", 2 start). */
    static void statisticsButton(int n) throws InterruptedException {
        LayerCanvas c = GuiMaster.instance.canvas;
        tap(c.getWidth() - 10, c.getHeight() - 5);
        Rect2 b = MapGuiLayer.statIcon.bounds;
        tap((b.left + b.right) / 2, (b.top + b.bottom) / 2);
        int h = GuiMaster.fontLargePlain.getHeight() + GuiMaster.fontSmallPlain.getHeight() + 12;
        tap(n * h - h / 2, c.getHeight() - h / 2);
    }

    private static void tap(int x, int y) throws InterruptedException {
        Thread.sleep(300);
        long t = SystemClock.uptimeMillis();
        for (int action = MotionEvent.ACTION_DOWN; action <= MotionEvent.ACTION_UP; action++) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            GuiMaster.instance.canvas.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** The texts of all rows of the list on top, shown or scrolled away. */
    static String rows() {
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Chooses the row of the list on top whose text starts with start. */
    static void pick(String start) {
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(start)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError(start + " not listed");
    }

    private static View find(View v, Class type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), type);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
