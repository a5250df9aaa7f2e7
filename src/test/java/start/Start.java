package start;

import static testsupport.App.*;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import unnamed.IconLoader;
import unnamed.ScreenPanel;
import unnamed.TabBar;

/** What the start tests share: the entries of the map screen's bars, tapping one, the dialogs shown. */
final class Start {
    private Start() {
    }

    /** The labels of a bar's entries, joined by '|'. */
    static String labels(ScreenPanel panel) {
        TabBar bar = (TabBar) panel;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bar.getCount(); i++) {
            sb.append(i > 0 ? "|" : "").append(((IconLoader) bar.getItem(i)).getText());
        }
        return sb.toString();
    }

    /** Taps the entry of a bar of the map screen. */
    static void tap(ScreenPanel panel, String label) {
        TabBar bar = (TabBar) panel;
        for (int i = 0; i < bar.getCount(); i++) {
            if (label.equals(((IconLoader) bar.getItem(i)).getText())) {
                bar.accept(true, bar.getItem(i), i);
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not in the bar: " + labels(panel));
    }

    /** How many dialogs were shown so far whose texts begin with text. */
    static int shown(String text) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).startsWith(text)) {
                n++;
            }
        }
        return n;
    }
}
