package nms;

import static testsupport.App.*;

import fendelor.apps.navBrowser.NavBrowser;
import unnamed.TabBar;

/** What the NMS tests share: the map menu's NMS slot. */
final class Nms {
    private Nms() {
    }

    /** Taps the entry of the map menu's NMS slot (slot 5). */
    static void nmsMenu(NavBrowser nb, String label) {
        tap((TabBar) NavBrowser.getMapGui(nb).getScreen().getMenuItemAt(5).getData(), label);
    }
}
