package settings;

import static testsupport.App.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.IconLoader;
import unnamed.ScreenPanel;
import unnamed.TabBar;

/** What the settings tests share: the app past its first start, menu bar entries, the dialog on top. */
final class Ui {
    private Ui() {
    }

    /** Starts the app on a fresh phone and agrees to the terms; the failed net map load is dismissed. */
    static <T extends Activity> T startApp(Class<T> activity) {
        prepareStorage(1L << 30);
        T a = start(activity);
        choose("Zustimmen");
        if (dialog() != null && screenTexts(a).startsWith("Fehler")) {
            choose("OK");
        }
        return a;
    }

    /** Taps the entry of a menu bar of the map screen. */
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

    /** The view of the dialog on top whose text starts with text. */
    static View view(String text) {
        View v = find(dialog().getWindow().getDecorView(), text, TextView.class);
        if (v == null) {
            throw new AssertionError(text + " not shown");
        }
        return v;
    }

    /** Taps the view whose text starts with text. */
    static void tapView(String text) {
        view(text).performClick();
        settle();
    }

    /** Types text into the input of the dialog on top and takes it with "Ok". */
    static void enter(String text) {
        ((EditText) find(dialog().getWindow().getDecorView(), null, EditText.class)).setText(text);
        choose("Ok");
    }

    /** Holds a finger on the row of the list on top that shows text. */
    static void longPress(String text) {
        ListView list = (ListView) find(dialog().getWindow().getDecorView(), null, ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text, TextView.class) != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static View find(View v, String text, Class type) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text, type);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
