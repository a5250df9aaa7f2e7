package nms;

import static org.junit.Assert.assertNotNull;
import static testsupport.App.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.IconLoader;
import unnamed.ScreenPanel;
import unnamed.TabBar;

/** What the NMS tests share: the first start, menu bar entries, the items of the form on top. */
final class Nms {
    private Nms() {
    }

    /** First start: the terms are accepted, the note that the net maps did not load is closed. */
    static NavBrowser startApp() {
        prepareStorage(1L << 30);
        NavBrowser nb = start(NavBrowser.class);
        choose("Zustimmen");
        for (int i = 0; i < 3 && dialog() != null && texts(dialog().getWindow().getDecorView()).startsWith("Fehler"); i++) {
            choose("OK");
        }
        return nb;
    }

    /** First start with the test map "Testkarte", which is chosen from the "Karten" list. */
    static NavBrowser openTestMap() throws Exception {
        TestMaps.write("Testkarte");
        NavBrowser nb = startApp();
        choose("Testkarte");
        return nb;
    }

    /** Taps the entry of the map menu's NMS slot (slot 5). */
    static void nmsMenu(NavBrowser nb, String label) {
        tap((TabBar) NavBrowser.getMapGui(nb).getScreen().getMenuItemAt(5).getData(), label);
    }

    /** Taps the entry of a menu bar. */
    static void tap(ScreenPanel panel, String label) {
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

    /** Holds a finger on the first row of the list on top, which selects it. */
    static void holdFirstRow() {
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), ListView.class);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        settle();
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

    /** The input of the form on top below the label. */
    static EditText field(String label) {
        return (EditText) below(label, 1);
    }

    /** Picks an entry of the popup choice below the label. */
    static void select(String label, int index) {
        ((Spinner) below(label, 2)).setSelection(index);
        settle();
    }

    private static View below(String label, int n) {
        View v = find(dialog().getWindow().getDecorView(), label);
        assertNotNull(label + " not shown", v);
        ViewGroup item = (ViewGroup) v.getParent();
        return item.getChildAt(item.indexOfChild(v) + n);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && v.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
