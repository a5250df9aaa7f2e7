/*
 * Handles the answer to the map copy question. OK starts a MapCopyThread, which finishes the
 * context itself when done; any other command reloads storage for path and finishes the context at
 * once.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

import fendelor.apps.navBrowser.NavBrowser;

public class DownloadChoiceListener implements CommandListener {

	final String path;
	final String title;
	final ChoiceGroup choiceGroup;
	final NavBrowser navbr;

	public DownloadChoiceListener(NavBrowser navbr, ChoiceGroup choiceGroup, String path, String title) {
		this.navbr = navbr;
		this.choiceGroup = choiceGroup;
		this.path = path;
		this.title = title;
	}

	@Override
	public void onCommand(Command cmd, Displayable d) {
		if (cmd == Dialogs.okCommand) {
			new MapCopyThread(this).start();
		}
		else {
			// Reload errors are printed and dropped, so the context is still finished.
			if (NavBrowser.getStorage(navbr) != null) {
				try {
					NavBrowser.getStorage(navbr).reload(path);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			AppContext.getInstance().finish(false);
		}
	}

}
