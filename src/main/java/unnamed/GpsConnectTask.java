package unnamed;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.gps.GpsManagementDialog;

public class GpsConnectTask extends ActionTask {

	final NavBrowser navBr;
	/** The GPS menu that started the connection, null otherwise. */
	GpsManagementDialog dialog;

	public GpsConnectTask(NavBrowser caller) {
		navBr=caller;
	}

	public GpsConnectTask(GpsManagementDialog caller) {
		this(NavBrowser.instance);
		dialog=caller;
	}

	@Override
	public void run() {
		try {
			NavBrowser.getLocationProvider(navBr).connect(1);
			// Runs only if connect returned without throwing.
			MapGuiLayer.posIcon.setFlag(2);
		} catch (Exception e) {
			// Marks GPS as not connected in properties, then shows an error and logs it.
			try {//gps is not reconnectable
				PropertyManager.getInstance().setProperty("gps connected", "false");
			} catch (Exception e2) {
			}
			if (dialog != null) {
				// the menu leaves its wait entry for the entries of the current state
				GpsManagementDialog.setLoading(dialog, false);
				GpsManagementDialog.rebuildMenu(dialog, true);
			}
			Dialogs.showMessage("Fehler", "GPS Verbinden fehlgeschlagen");
			Log.warn("reconnect to GPS failed!", e);
		}
	}

}
