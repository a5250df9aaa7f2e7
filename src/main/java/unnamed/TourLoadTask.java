/*
 * Loads a chosen tour in the background and opens it on a map. onStart shows progress. execute
 * loads the tour, finds a map that covers its first waypoint and opens the track. onFinish clears
 * progress and hides the form or, after an IOException, offers a retry. The form's loadingTour
 * flag stays true while progress is shown, which blocks a second selection.
 */
package unnamed;

import java.io.IOException;

class TourLoadTask extends ActionTask {
	final TourSearchForm form;
	final TourItem tour;

	TourLoadTask(TourSearchForm tourSearchForm, TourItem tour) {
		form = tourSearchForm;
		this.tour = tour;
	}

	/**
	 * A device feature flag decides between a ticker on the given screen and the global wait
	 * dialog; a null message removes whichever one is used.
	 */
	private void setLoadingTicker(Displayable screen, String message) {
		form.loadingTour = (message != null);
		if (DeviceInfo.getInstance().hasFeatureFlag(512))
			if (message != null)
				screen.setTicker(new TextValue(message));
			else
				screen.setTicker(null);
		else
			if (message != null) {
				GuiMaster.setWaitDialog(true);
				GuiMaster.updateWaitDialog(message);
			} else
				GuiMaster.setWaitDialog(false);
	}

	
	@Override
	public void onStart() {
		this.setLoadingTicker(form.resultList, "Lade Tour...");
	}

	@Override
	public void execute() {
		try {
			TourLoader loader = new TourLoader(tour);
			if (loader.load()) {
			
				Waypoint firstWp = loader.tour.getPoint(0);			
				
				loader.tour.sportIndex = tour.sportIndex;
				
				// If the user dismissed the wait dialog, the loaded tour is dropped without
				// opening anything.
				if (!GuiMaster.isDialogDismissed()) {
					MapEntry map = null;
					MapEntry current = TourSearch.app.getMapState().getCurrentMap();
					Layer layer = current != null ? current.getLayer() : null;
					// Maps are tried in order: the current map if its layer holds the first
					// waypoint, then a map indexed for the tour's coordinates, then the first
					// route layer selected for that waypoint. When the current map covers it, map
					// stays null and no location is opened.
					boolean hasMap = layer != null && layer.contains(firstWp);
		
					if (!hasMap) {
						MapRef ref = MapIndex.find(loader.tour.getLat(), loader.tour.getLon());
						if (ref != null) {
							map = MapIndex.resolve(ref);
							hasMap = map != null;
						}
						if (!hasMap) {
							MapEntry[] maps = RouteLayers.select(RouteLayers.getMaps(3), firstWp);
							if (maps != null && maps.length > 0) {
								map = maps[0];
								hasMap = map != null;
							}
						}
					}
					
					if (!hasMap) throw new Exception("Keine passende Karte gefunden");
					
					AppContext.getInstance().getTourStore().closeTrack();
					if (map != null) {
						((RouteLayers) map).setLevel(2);
						AppContext.getInstance().openLocation(map, firstWp, false);
					}
		
					try {
						Thread.sleep(50);
					} catch (Exception e) {
		
					}
					TourSearch.app.getStore().openTrack(loader.tour);
					GuiMaster.setWaitDialog(false);
					GuiMaster.instance.canvas.refresh();
				}
			}
		} catch (Throwable t) {
			// passes checked exceptions on without declaring them
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public void onFinish() {
		this.setLoadingTicker(form.resultList, null);
		if (error != null) {
			Log.error("0162 Entweder ein Fehler mit deiner Netzwerkverbindung, oder nicht genügend Speicherplatz auf der Speicherkarte verfügbar.", error);
			error.printStackTrace();
			// Only an IOException offers a retry; the listener gets this task as the one to rerun,
			// so the same tour is loaded again.
			if (error instanceof IOException) {
				Dialogs.question("Verbindundsfehler", "Neuen Versuch starten?", new RetryListener(this, this));
			} else
				form.hide();
		} else
			form.hide();
	}

	/**
	 * Declaring a RuntimeException return lets the caller write throw, so the catch block ends
	 * there as far as the language is concerned.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
