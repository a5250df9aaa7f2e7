package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.ImageItem;

/**
 * Plugin for the tour search service.
 */
public class TourSearch 
implements ResultHandler {

	/// Main application
	static Parent app;

	/// Plugin instance
	static TourSearch instance;

	///
	static int pageSize = DeviceInfo.getInstance().spaceKey;

	///
	private TourSearch(){
	}

	///
	public static String getName() {
		return "TrackSearch";
	}

	///
	public static void init(Parent _app){
		TourSearch.app = _app;
		instance = new TourSearch();
		// The Integer passed with the entry comes back to onResult, where 1 opens the tour search.
		TourSearch.app.getMainMenu().addProperty(
				"Tourensuche",
				"tsearch.png",
				TourSearch.instance,
				new Integer(1)
		);

		// The menu is updated so the new entry is shown.
		app.getMainMenu().relayout();

		// Registers choice 2, which onResult uses to reopen stored search results.
		ChoiceRegistry.register(instance, new Integer(2));

	}

	///
	public static void destroy(Parent app){
		TourSearch.app = null;
		TourSearch.instance = null;
	}

	/**
	 * Lets the user choose between online and offline use.
	 */
	static void showLicenseAlert(){

		Alert alert = new Alert(
		    "Tourenservice",
		    "Hinweis: bei der Option 'Ohne Netz' k\u00f6nnen nur bereits vorgeladene Touren offline verwendet werden.", 
			null, 
			AlertType.INFO
		);
		alert.addCommand(new Command("Mit Netz", 3, 1));
		alert.addCommand(new Command("Ohne Netz", 2, 2));

		// The listener picks the mode by comparing command labels, so these texts must stay in
		// step with it.
		alert.setCommandListener(new NetworkChoiceListener());
		alert.setTimeout(-2);
		GuiMaster.getDisplay().setCurrent(alert);
	}

	/**
	 * Handles the menu entries registered by this plugin.
	 */
	@Override
	public void onResult(Object mode){

		if(mode instanceof Integer){
			// Non-Integer choices and unknown values are ignored.
			switch(((Integer)mode).intValue()){

			case 1: {

				// Without a license the form is reached through the license request instead of the
				// online/offline prompt.
				if(LicenseCheck.hasLicense()){
					TourSearch.showLicenseAlert();
				}
				else {
					LicenseCheck.request(new TourSearchForm(1), null);
				}
				break;
			}

			case 2: {
				// Does nothing when no earlier search result exists.
				if(TourSearchForm.hasSearchResult()){
					TourSearchForm form = new TourSearchForm(0);
					form.openResults();
					GuiMaster.getDisplay().setCurrent(form.resultList);
				}
				break;
			}

			default: {
				break;
			}

			}  // switch end
		}
	}

	/**
	 * "Neue Suche": starts over as the main menu entry does.
	 */
	static void newSearch(){
		instance.onResult(new Integer(1));
	}

	/**
	 * Show the activation selection dialog.
	 */
	public static void showLoadDialog(ActionTask callBack){

		ActivationListener dispatcher = new ActivationListener(callBack);

		ChoiceGroup cg = new ChoiceGroup("Tourenbeschreibung laden", 1);
		cg.append("ohne Aktivierung(und ohne Track)",  ResourceLoader.loadImage("reload.png"));
		cg.append("mit Aktivierung",  ResourceLoader.loadImage("reload.png"));
		// Preselects "mit Aktivierung", index 1, so confirming without changes starts activation.
		cg.setSelectedIndex(1, true);

		Dialogs.showForm(
		    "Tourenservice-Aktivierung",
			new FormItem[]{
			        cg,
			        new ImageItem("Hinweis: F\u00fcr die Lizenz-Aktivierung wird"
		            + " eine sichere und verschl\u00fcsselte Verbindung aufgebaut.", ResourceLoader.loadImage("trust.png"), 1, null),

			},
			null,
			dispatcher,
			null,
			new Command[]{GuiMaster.backButton, Dialogs.confirmCommand}
		);

	}
}
