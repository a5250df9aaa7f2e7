package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class BrowserBackListener implements CommandListener {

	final NavBrowser navbr;

	public BrowserBackListener(NavBrowser navbr) {
		this.navbr = navbr;
	}

	@Override
	public void onCommand(Command cmd, Displayable d) {
		// Command type 7 (EXIT) finishes the context; any other command proceeds with the first flag set.
		if (cmd.getCommandType() == 7) {
			AppContext.getInstance().finish(false);
		}
		else {
			navbr.checkSetup(true, false);
		}
	}

}
