/*
 * Runs on the GUI after a non-exit command: it calls onTermsAccepted(false), then refreshes the
 * map dialog for certain devices.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class PostExitTask implements Runnable {

	final ExitCommandListener owner;

	PostExitTask(ExitCommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.browser.onTermsAccepted(false);
		// With the default DeviceInfo, vendor 5 and flags 128, only the active-context case
		// applies.
		if (DeviceInfo.getInstance().hasFeatureFlag(256) ||
				(DeviceInfo.isVendor(5) && AppContext.isActive()) ||
				DeviceInfo.isVendor(7) ) {
			NavBrowser.updateMapDialog(owner.browser, true, true);
		}
	}

}
