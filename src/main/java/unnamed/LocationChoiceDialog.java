/*
 * Connects a location search dialog to the tour search form. Picking a place stores it as the
 * search origin in the current parameters and starts the search. Hiding returns to the form
 * without searching.
 */
package unnamed;

import fendelor.location.LocationSearchDialog;

class LocationChoiceDialog extends LocationSearchDialog {

	final TourSearchForm form;
	
	LocationChoiceDialog(TourSearchForm form, int flags, String text) {
		super(flags, text);
		this.form = form;
	}

	/* (non-Javadoc)
	 * @see fendelor.location.LocationSearchDialog#hide()
	 */
	@Override
	public void hide() {
		// The dialog took over the form's command listener and ticker, so both are given back
		// before the form is shown again.
		form.self.setCommandListener(form.self);
		form.self.setTicker(null);
		GuiMaster.getInstance().show(form.self);
	}

	@Override
	public MapEntry getScreenManager() {
		return null;
	}

	@Override
	public boolean applyLocation(MapEntry location, GeoPosition origin) {
		GuiMaster.getInstance().show(form.self);
		SearchParams.current.mode = 0;
		SearchParams.current.origin = origin.format(3);
		form.runSearchTask();
		return true;
	}

}
