package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class GpsConnectTask extends ActionTask {

	final NavBrowser navBr;

	public GpsConnectTask(NavBrowser caller) {
		navBr=caller;
	}

	@Override
	public void run() {
		try {
			NavBrowser.getClient(navBr).connect(1);
			// Runs only if connect returned without throwing.
			NavBrowser.getMapView(navBr).gpsControl.setConnected(true);
		} catch (Exception e) {
			// Marks GPS as not connected in properties, then shows an error and logs it.
			try {//gps is not reconnectable
				PropertyManager.getInstance().setProperty("gps connected", "false");
			} catch (Exception e2) {
			}
			Dialogs.showMessage("Fehler", "GPS Verbinden fehlgeschlagen");
			Log.warn("reconnect to GPS failed!", e);
		}
	}

}
