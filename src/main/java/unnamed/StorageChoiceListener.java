/*
 * Applies the storage picked from a list. Back finishes the context; otherwise the choice is moved
 * to the front of items and setup continues, after options are copied from another storage when
 * the chosen one has no data path yet.
 */
package unnamed;

import javax.microedition.lcdui.List;

import fendelor.apps.navBrowser.NavBrowser;

public class StorageChoiceListener implements CommandListener {

	final StorageInfo[] items;
	final NavBrowser navbr;

	public StorageChoiceListener(NavBrowser navbr, StorageInfo[] items) {
		this.navbr = navbr;
		this.items = items;
	}

	@Override
	public void onCommand(Command cmd, Displayable d) {
		if (cmd == GuiMaster.backButton) {
			AppContext.getInstance().finish(false);
		}
		else {
			int selIndex = ((List) d).getSelectedIndex();
			if (selIndex < 0 || selIndex >= items.length) {
				// No selection (-1) or an out-of-range index falls back to the first entry.
				selIndex = 0;
			}
			// The swap changes the array given to the constructor, so items[0] is the chosen
			// storage afterwards.
			if (selIndex != 0) {
				StorageInfo h = items[0];
				items[0] = items[selIndex];
				items[selIndex] = h;
			}
			if (items[0].dataPath == null) {
				// Example: with items [A with "/a/navbr/", B without data], picking B puts B
				// first, copies options from A to B's root plus "navbr/", and returns without
				// checkSetup.
				for (int i = 1; i < items.length; i++) {
					if ((items[i].dataPath != null) && (items[i].dataPath.length() > 1)) {
						String newPath = items[0].rootPath + "navbr/";
						String oldPath = items[i].dataPath;
						NavBrowser.copyOptions(navbr, oldPath, newPath);	
						return;
					}
				}
			}
			navbr.checkSetup(false,false);		
		}
	}

}
