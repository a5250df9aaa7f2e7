/*
 * NmsManager for the given port and parent that also keeps the NavBrowser that created it.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.nms.NmsManager;

public class BrowserNmsManager extends NmsManager {

	final NavBrowser navBr;


	public BrowserNmsManager(NavBrowser caller, String port, Parent parent) {
		super(port,parent);
		navBr=caller;
	}




}
