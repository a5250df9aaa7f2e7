package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackMenuHandler extends TabBar {

    final NavBrowser navBr;

    public TrackMenuHandler(NavBrowser caller) {
        navBr = caller;
    }

    @Override
    public boolean accept(boolean select, Object id1, int id2) {
        // Items the tab bar does not handle go to the browser on selection. The event is always
        // consumed.
        boolean res = super.accept(select, id1, id2);
        if (!res && select) {
            navBr.onItemSelected(id1);
        }
        return true;
    }

    @Override
    public String toString() {
        // Fixed tag used as this handler's string form.
        return "TRACKMENU";
    }

}
