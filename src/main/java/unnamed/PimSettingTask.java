/*
 * Action task for a PIM setting: execute marks a message update as pending, and onFinish resets
 * the named setting to "false" and redisplays group 32 when a property viewer is on screen.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gui.PropertyViewerMe;

public class PimSettingTask extends ActionTask {

	final String settingName;
	final NavBrowser navBr;


	public PimSettingTask(NavBrowser caller, String settingName) {
		navBr=caller;
		this.settingName=settingName;
	}

	@Override
	public void execute() {
		NmsMessage.setUpdatePending(true);
	}

	@Override
	public void onFinish() {
		try {
			PropertyManager.getInstance().setProperty(settingName,"false");
		} catch (Exception e) {
			// A failed write goes through the same error report and skips the redisplay.
			error=e;
		}
		if (error==null) {
			Displayable item=GuiMaster.getDisplay().getCurrent();
			if (item instanceof PropertyViewerMe) {
				PropertyViewerMe viewer=(PropertyViewerMe)item;
				viewer.showGroup(32);
			}
		}
		else {
			Log.error("PIM Error!", error);
		}
	}

}
