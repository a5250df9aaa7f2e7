/*
 * Message-management dialog tied to the map browser. Closing it returns to the map screen, and
 * opening a message jumps to the message's position on the current map or on another one.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.nms.NmsManagementDialog;

public class BrowserNmsDialog extends NmsManagementDialog {

	final NavBrowser navBr;



	public BrowserNmsDialog(NavBrowser caller) {
		navBr=caller;
	}

	@Override
	public void hide() {
		if (NmsMessage.isAutoUpdate()) {
			NavBrowser.getMapGui(navBr).refresh();
		}
		GuiMaster.getDisplay().setCurrent(NavBrowser.getMapGui(navBr).getMainScreen());
	}

	@Override
	public MapEntry getCurrentNode() {
		return NavBrowser.getCurrentMap(navBr).getCurrentMap();
	}

	@Override
	public boolean openItem(MapEntry n, NmsMessage event) {
		boolean res=false;
		GeoPosition pos=event.getPosition();
		// A message with a position becomes a marked waypoint POI named after it, and that
		// waypoint is what the map locates; without a position, pos stays null.
		if (pos!=null) {					
			Waypoint wpt=new Waypoint(pos,event.getName(),null);
			pos=wpt;
			wpt.setMarked(true);
			PoiManager.getInstance().addPoi(wpt, null);
		}
		if (n==NavBrowser.getCurrentMap(navBr).getCurrentMap()) {
			NavBrowser.getCurrentMap(navBr).locate(pos);
		}
		else {
			res=NavBrowser.instance.openMap(n, pos, false);
		}
		// Only a switch to another map sets the result; locating on the current map answers false.
		return res;
	}


}
