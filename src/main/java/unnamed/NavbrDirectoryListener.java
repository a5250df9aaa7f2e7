/*
 * Keeps a directory property pointing into a "navbr" folder. A path ending in another folder gets
 * "navbr/" appended, its directories created and the property rewritten; a navbr path without a
 * trailing slash gets one.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavbrDirectoryListener implements ChangeCallback {

	final NavBrowser navbr;


	public NavbrDirectoryListener(NavBrowser navbr) {
		this.navbr = navbr;
	}
	
	@Override
	public void onValueChanged(String key) {
		String path = PropertyManager.getInstance().getProperty(key);
		String folderName=FileCheck.getFolderName(path);
		// A blank path is left unchanged.
		if (path.trim().length()>0) {
			if (!folderName.equals("navbr")) {
				path=StringUtil.appendPath(path, "navbr/");
				FileCheck.createDirs(path);
				PropertyManager.getInstance().setProperty(key, path);
			}
			else if (!path.endsWith("/")) {
				path+="/";
				PropertyManager.getInstance().setProperty(key, path);
			}
		}
	}

}
