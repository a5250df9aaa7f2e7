/*
 * Tab bar for the track menu. On selection it forwards items that the base TabBar leaves unhandled
 * to the NavBrowser, always reports events as handled, and names itself TRACKMENU.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackMenuHandler extends TabBar {

    final NavBrowser navBr;

    public TrackMenuHandler(NavBrowser caller) {
        navBr = caller;
    }

    @Override
    public boolean accept(boolean select, Object selected, int index) {
        boolean res = super.accept(select, selected, index);
        if (!res && select) {
            navBr.onItemSelected(selected);
        }
        return true;
    }

    @Override
    public String toString() {
        return "TRACKMENU";
    }

}
