/*
 * Map3DView running with the given listener mode that holds the NavBrowser that created it.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class BrowserPanel extends Map3DView {

	final NavBrowser navBr;




	public BrowserPanel(NavBrowser caller, MapListener mode) {
		super(mode);
		this.navBr = caller;
	}


}
