package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * The map bar (location search); its items go to the browser.
 */
public class MapMenuBar extends TabBar {

    final NavBrowser navBr;

    public MapMenuBar(NavBrowser caller) {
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
