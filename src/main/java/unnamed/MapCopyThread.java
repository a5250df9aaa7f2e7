/*
 * Background copy started by DownloadChoiceListener: it copies path under title, reloads storage,
 * may delete the source, and finishes the context whether or not a step failed.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class MapCopyThread extends Thread {

	final DownloadChoiceListener owner;

	MapCopyThread(DownloadChoiceListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Choice 0 ("Ohne Karten kopieren") leaves the "maps" subdirectory out of the copy.
			if (owner.choiceGroup.isSelected(0)) {
				FileCheck.copyFile(owner.path, owner.title, "maps", true);
			}
			else {
				FileCheck.copyFile(owner.path, owner.title, null, true);
			}
			//reset map arrays
			if (NavBrowser.getStorage(owner.navbr) != null) {
				NavBrowser.getStorage(owner.navbr).reload(owner.title);
			}
			// Deletion comes after the copy and the reload, so a copy that throws skips it and the
			// source is kept.
			if (owner.choiceGroup.isSelected(1)) {
				FileCheck.deleteFile(owner.path, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			AppContext.getInstance().finish(false);
		}
	}
}
