/*
 * Runs a tour search in the background, online or local depending on the form's searchMode, then
 * shows the result notification. onFinish gives the form back its listener and ticker, then shows
 * a result page or logs a warning that depends on the mode.
 */
package unnamed;

import java.io.IOException;

class TourSearchTask extends ActionTask {
	final TourSearchForm form;

	TourSearchTask(TourSearchForm tourSearchForm) {
		form = tourSearchForm;
	}

	@Override
	public void execute() throws IOException, InvalidVersionException, MessageException {
		if (form.searchMode == 1)
			SearchParams.current.searchOnline();
		else 
			SearchParams.current.searchLocal();
		form.registerResultIcon();
	}
	
	@Override
	public void onFinish() {
		form.setCommandListener(form.self);
		form.self.setTicker(null);
		if (error == null) {
			// An empty search still shows a list with a single "Keine Treffer" row; otherwise NEXT
			// shows the first page.
			if (SearchParams.current.getCount() == 0) {
				form.buildResultList();
				form.resultList.append("Keine Treffer", null);
				GuiMaster.getInstance().show(form.resultList);
			} else
				form.self.showPage(TourSearchForm.NEXT);
		} else {
			// A version error also switches the app offline before the warning is logged.
			if (error instanceof InvalidVersionException)
				AppContext.getInstance().setOffline(true);
			if (form.searchMode == 1)
				Log.warn("0159 Online Suche nach Touren fehlgeschlagen. Bitte prüfe deine Netzverwbindung(z.B. kein APN aktiv?).", error);
			else
				Log.warn("0160 Lokale Suche nach Touren fehlgeschlagen. Eventuell ist deine Speicherkarte nicht verfügbar. (Handy darf nicht mit PC verbunden sein)", error);
		}
	}
}
