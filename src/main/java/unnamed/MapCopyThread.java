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
			// Choice 0 copies into the "maps" subdirectory; otherwise the file goes to the default
			// location.
			if (owner.choiceGroup.isSelected(0)) {
				//copy file to maps subdir
				FileCheck.copyFile(owner.path, owner.title, "maps", true);
			}
			else {
				FileCheck.copyFile(owner.path, owner.title, null, true);
			}
			//reset map arrays
			if (NavBrowser.getMapArrays(owner.navbr) != null) {
				NavBrowser.getMapArrays(owner.navbr).reload(owner.title);
			}
			// Choice 1 deletes the source only after the copy and reload did not throw.
			if (owner.choiceGroup.isSelected(1)) {
				FileCheck.deleteFile(owner.path, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// finish runs even when the copy fails.
			AppContext.getInstance().finish(false);
		}
	}
}
