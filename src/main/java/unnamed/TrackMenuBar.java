package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * The waypoint bar (target point); its items go to the browser.
 */
public class TrackMenuBar extends TabBar {

    final NavBrowser navBr;

    public TrackMenuBar(NavBrowser caller) {
        navBr = caller;
    }

    @Override
    public boolean accept(boolean select, Object id1, int id2) {
        boolean res = super.accept(select, id1, id2);
        if (!res && select) {
            navBr.onItemSelected(id1);
        }
        return true;
    }
}
