/*
 * A yes answer opens the app's store page and sets the vote count to -1, which stops
 * incrementVoteCount from counting; other answers do nothing.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class MarketLinkListener implements CommandListener {


	final NavBrowser navbr;

	public MarketLinkListener(NavBrowser navbr) {
		this.navbr = navbr;
	}

	@Override
	public void onCommand(Command cmd, Displayable d) {
		if (cmd==Dialogs.yesCommand) {
			Dialogs.openUrl("market://details?id=fendelor.apps.navBrowser");
			UsageTimer.resetVoteCount();
		}
	}

}
