package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class BrowserCloseListener implements CommandListener {

	final NavBrowser navbr;

	public BrowserCloseListener(NavBrowser navbr) {
		this.navbr = navbr;
	}

	@Override
	public void onCommand(Command cmd, Displayable d) {
		// Command type 7 (EXIT) finishes the context; any other command proceeds past the space
		// check, keeping the card choice already made.
		if (cmd.getCommandType() == 7) {
			AppContext.getInstance().finish(false);
		}
		else {
			navbr.checkSetup(true, true);
		}
	}

}
