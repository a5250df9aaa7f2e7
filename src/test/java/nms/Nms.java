package nms;

import static org.junit.Assert.assertTrue;
import static testsupport.App.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.IconLoader;
import unnamed.TabBar;

/** What the NMS tests share: the first start with a test map, the map menu's NMS slot, the send form. */
final class Nms {
    private Nms() {
    }

    /** First start with the test map "Testkarte", which is then opened. */
    static NavBrowser openTestMap() throws Exception {
        prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser nb = start(NavBrowser.class);
        choose("Zustimmen");
        for (int i = 0; i < 3 && dialog() != null && texts(dialog().getWindow().getDecorView()).startsWith("Fehler"); i++) {
            choose("OK");
        }
        choose("Testkarte");
        return nb;
    }

    /** Taps the entry of the map menu's NMS slot (slot 5). */
    static void nmsMenu(NavBrowser nb, String label) {
        TabBar bar = (TabBar) NavBrowser.getMapGui(nb).getScreen().getMenuItemAt(5).getData();
        for (int i = 0; i < bar.getCount(); i++) {
            if (label.equals(((IconLoader) bar.getItem(i)).getText())) {
                bar.accept(true, bar.getItem(i), i);
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not in the NMS menu");
    }

    /** The input of the form on top that follows the label. */
    static EditText field(String label) {
        View label0 = find(dialog().getWindow().getDecorView(), label);
        assertTrue(label + " not shown", label0 != null);
        ViewGroup item = (ViewGroup) label0.getParent();
        return (EditText) item.getChildAt(item.indexOfChild(label0) + 1);
    }

    /** Picks an entry of the popup choice on top that follows the label. */
    static void select(String label, int index) {
        View label0 = find(dialog().getWindow().getDecorView(), label);
        ViewGroup item = (ViewGroup) label0.getParent();
        ((android.widget.Spinner) item.getChildAt(item.getChildCount() - 1)).setSelection(index);
        settle();
    }

    static View find(View v, String text) {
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
