/*
 * Tab bar for the browser menu: items that the base TabBar does not consume are passed to the
 * NavBrowser, but only on selection, and accept always reports the event as handled.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/*
 * Handles navBrowser menu actions
 */

public class BrowserMenuHandler extends TabBar {

	final NavBrowser navBr;

	public BrowserMenuHandler(NavBrowser caller) {
		navBr=caller;
	}

	@Override
	public boolean accept(boolean select, Object id1, int id2) {
		boolean res=super.accept(select, id1, id2);
		if (!res && select) {
			navBr.onItemSelected(id1);
		}		
		return true;
	}

}
