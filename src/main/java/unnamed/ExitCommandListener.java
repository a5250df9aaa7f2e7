/*
 * Handles a screen's commands. EXIT, type 7, sends a usage count in the background when the
 * context is active and then finishes the context; any other command restores the previous screen
 * and posts a PostExitTask to the GUI.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class ExitCommandListener implements CommandListener {

	final Displayable previous;
	final NavBrowser browser;


	public ExitCommandListener(NavBrowser browser, Displayable previous) {
		this.browser = browser;
		this.previous = previous;
	}

	@Override
	public void onCommand(Command cmd, Displayable d) {
		if (cmd.getCommandType()==7) {
			if (AppContext.isActive()) {
				BackgroundExecutor.execute(new CountRequestTask(this));
			}
			AppContext.getInstance().finish(false);
		}
		else {
			if (previous != null) {
				GuiMaster.getDisplay().setCurrent(previous);
			}
			GuiMaster.postRunnable(new PostExitTask(this));
		}
	}

}
