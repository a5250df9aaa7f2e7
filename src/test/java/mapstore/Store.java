package mapstore;

import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import files.FileServer;
import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;
import unnamed.IconLoader;
import unnamed.TabBar;

/**
 * What the map store tests share: the file server stand-in serving a folder of its own, the app
 * past its first start, the entries of menus and lists as a user presses them.
 */
final class Store {
    static File root;
    static FileServer server;

    private Store() {
    }

    /** Starts the file server on a fresh folder whose catalogue lists the net maps named (',' between). */
    static FileServer serve(String maps) throws Exception {
        root = Files.createTempDirectory("files").toFile();
        catalogue(maps);
        server = FileServer.start(root);
        return server;
    }

    /** The file server's catalogue of net maps. */
    static void catalogue(String maps) throws Exception {
        TestMaps.write(new File(root, "net/properties2.mf"), ("maps=" + maps + "\n").getBytes("UTF-8"));
    }

    /** A net map on the file server (online: flag 4), both layers as plain tiles; returns its folder there. */
    static File netMap(String name) throws Exception {
        return TestMaps.write(new File(root, "net/maps/" + name), name, TestMaps.NORTH, TestMaps.WEST, "flags=4\n", false);
    }

    /** Starts the app on a fresh phone and agrees to the terms: the "Karten" list shows. */
    static NavBrowser startApp() {
        prepareStorage(1L << 30);
        NavBrowser a = start(NavBrowser.class);
        choose("Zustimmen");
        return a;
    }

    /** Taps the entry of a menu bar of the map screen. */
    static void press(Object panel, String label) {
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

    /** Long press on the row of the dialog's list that starts with the text: its own commands show. */
    static void longPress(String label) {
        AbsListView list = find(dialog().getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(label + "\n")) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError(label + " not listed:\n" + texts(list));
    }

    /** Types the text into the first text field of the dialog. */
    static void type(String text) {
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
