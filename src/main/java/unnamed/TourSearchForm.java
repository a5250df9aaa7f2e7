/*
 * Lets the user set up a tour search, then pages through the results and opens a chosen tour. The
 * search command collects the form's choices into the shared static SearchParams.current. A
 * TourSearchTask runs directly or after a LocationChoiceDialog has resolved a place name, and its
 * onFinish calls showPage. Paging state lives in SearchParams.current (startIndex, endIndex)
 * together with pageOffset here. Choosing the GPS mode registers the form as a fix listener; the
 * first usable fix is stored in location and applied to the fields on the UI thread through run().
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import onyx.microedition.lcdui.RichList;

import fendelor.location.LocationSearchDialog;

class TourSearchForm extends Form implements CommandListener, ItemStateListener, Runnable, FixObserver {

	private static Object searchResultEntry;
	private final static Command searchCommand = new Command("Suche", 4, 2);
	private final static Command newSearchCommand = new Command("Neue Suche", 1, 3);
	private final static Command backCommand = GuiMaster.backButton;
	private final static Command nextCommand = new Command("Vorblättern", 1, 1);
	private final static Command prevCommand = new Command("Zurückblättern", 1, 1);
	private final static Command buttonCommand = new Command("Button", 8, 1);
	private static String lastSearchModeKey = "LastSearchMode";
	private static String lastSearchSortKey = "LastSearchSort";
	private static String lastSearchDurationKey = "LastSearchDuration";
	private static String lastSearchDifficultyKey = "LastSearchDifficulty";
	private static String lastSearchDifficultyAltKey = "LastSearchDifficulty";
	public RichList resultList;
	private TextField queryField;
	private ChoiceGroup modeGroup;
	private ChoiceGroup radiusGroup;
	private ChoiceGroup durationGroup;
	private ChoiceGroup sortGroup;
	private ChoiceGroup sportGroup;
	private ChoiceGroup difficultyGroup;
	private ChoiceGroup optionsGroup;
	/**
	 * Set by TourLoadTask while it shows progress; result selections are ignored while true.
	 */
	boolean loadingTour = false;
	private TextValue searchTicker = new TextValue("...");
	/**
	 * Alias of this that the task classes use to reach the form.
	 */
	TourSearchForm self = this;
	/**
	 * 1 when the first list row is the "previous page" entry, else 0; it turns a list row index
	 * into a result index.
	 */
	private int pageOffset = 0;
	/**
	 * True until openResults reopens existing results; it controls what back does on the result
	 * list and whether "Neue Suche" is offered.
	 */
	public boolean isFreshSearch = true;
	/**
	 * 1 selects the online mode labels and an online search; any other value uses the offline
	 * labels and a local search.
	 */
	int searchMode;
	/**
	 * Taken from the map state at construction or from a GPS fix; when set, mode 0 is preselected
	 * and the query field shows it.
	 */
	private GeoPosition location;
	
	public TourSearchForm(int mode) {
		super("Tourensuche");
		this.setTicker(null);
		this.searchMode = mode;
		if (TourSearch.app != null && TourSearch.app.getMapState() != null)
			this.location = TourSearch.app.getMapState().getPosition();		
		addCommand(searchCommand);
		addCommand(backCommand);
		setCommandListener(this);
		setItemStateListener(this);
		// The form starts in the compact layout, showing only the sport choice and options.
		buildForm(false);
	}

	/**
	 * searchResultEntry is static, so a notification still showing from any form instance is not
	 * added again.
	 */
	final void registerResultIcon() {
		Notifier info = TourSearch.app.getNotifier();
		if (hasSearchResult())
			if (searchResultEntry == null || !info.isShowing(searchResultEntry)) {
				searchResultEntry = info.showNotification("Suchergebnis", "search_res.png", TourSearch.instance, new Integer(2));
				info.refresh();
			}
	
	}

	private void buildForm(boolean advancedMode) {
		// Items are removed and appended again on every rebuild. Most groups are created once, so
		// their selections survive a layout switch. sportGroup is always recreated, and queryField
		// is too when a location is known.
		deleteAll();
		if (searchMode == 1) {
			if (modeGroup == null)
				modeGroup = FormItems.createChoiceGroup("Suchbegriff", 4, SearchChoices.modeOnline, null);
		} else if (modeGroup == null) {
			modeGroup = FormItems.createChoiceGroup("Suchbegriff", 4, SearchChoices.modeOffline, null);
		}
		append(modeGroup);
		// Without a location the text-entry mode is preselected (index 3 online, 2 offline); with
		// one, mode 0 is chosen and the field is prefilled.
		if (location == null) {
			if (queryField == null) {
				queryField = FormItems.createTextField(null, "", 32, 1);
			}
			if (searchMode == 1)
				modeGroup.setSelectedIndex(3, true);
			else
				modeGroup.setSelectedIndex(2, true);
		} else {
			queryField = FormItems.createTextField(null, location.toString(), 32, 1);
			modeGroup.setSelectedIndex(0, true);
		}
			
		append(queryField);
		append(new IntPair(10, 10));
		if (difficultyGroup == null)
			difficultyGroup = FormItems.createChoiceGroup("Schwierigkeit", 4, SearchChoices.difficultyLabels, null);	
		if (radiusGroup == null)
			radiusGroup = FormItems.createChoiceGroup("Umkreis", 4, SearchChoices.radiusLabels, null);
		// The radius goes back to index 3 on every rebuild, including a switch between layouts.
		radiusGroup.setSelectedIndex(3, true);
		if (durationGroup == null)
			durationGroup = FormItems.createChoiceGroup("Dauer", 4, SearchChoices.durationLabels, null);
		if (sortGroup == null)
			sortGroup = FormItems.createChoiceGroup("Sortieren nach", 4, SearchChoices.sortLabels, null);
		if (optionsGroup == null) {
			optionsGroup = FormItems.createChoiceGroup("Optionen", 2, new String[] {"Erweiterte Suche"}, null);
			optionsGroup.setColor(0xFFA0A0A0);
		}
		if (advancedMode) {
			sportGroup = FormItems.createChoiceGroup("Sportart", 2, SearchChoices.sportLabels[0], null);
			FormItems.appendItem(this, difficultyGroup);
			FormItems.appendItem(this, radiusGroup);
			FormItems.appendItem(this, durationGroup);
			FormItems.appendItem(this, sortGroup);
			FormItems.appendItem(this, sportGroup);
			FormItems.appendItem(this, optionsGroup);
		} else {
			sportGroup = FormItems.createChoiceGroup("Sportart", 2, SearchChoices.sportLabelsCompact[0], null);
			FormItems.appendItem(this, sportGroup);
			FormItems.appendItem(this, optionsGroup);
		}
	}

	public static boolean hasSearchResult() {
		// Results count only while parameters exist and are not detached.
		return SearchParams.current != null && !SearchParams.current.isDetached();
	}
	
	public boolean openResults() {
		boolean hasResults = false;
		// Clearing isFreshSearch makes buildResultList add "Neue Suche"; REFRESH redraws the page
		// at the stored startIndex.
		if (hasSearchResult()) {
			isFreshSearch = false;
			showPage(TourSearchForm.REFRESH);
			hasResults = true;
		}
		return hasResults;
	}
	
	@Override
	public void onItemChanged(FormItem formItem) {
		// Any mode change first drops the GPS registration and ticker, so at most one registration
		// is active and a GPS search left half-done is cancelled.
		if (formItem == modeGroup) {
			ChoiceGroup choiceGroup = (ChoiceGroup) formItem;
			LocationProvider gpsProvider = TourSearch.app.getLocationProvider();
			if (gpsProvider != null) gpsProvider.removeListener(this);
			setTicker(null);
			switch (choiceGroup.getSelectedIndex()) {
				case 0:
					// Mode 0 applies the known location right away, or falls back to text entry if
					// there is none.
					run();
					break;
				case 1:
					if (gpsProvider != null)
						try {
							TourSearch.app.connectGps();
							gpsProvider.addListener(this);
							setTicker(new TextValue("Suche Satelliten..."));
						} catch (Exception e) {
							if (gpsProvider != null) {
								gpsProvider.removeListener(this);
								setTicker(null);
							}
							Log.error("GPS Connect", e);
						}
					break;
				case 2:
					queryField.setConstraints(1);
					queryField.setString("");
					break;
				case 3:
					queryField.setConstraints(1);
					queryField.setString("");
					break;
			}
		} else if (formItem == optionsGroup) {
			// Checking "Erweiterte Suche" rebuilds the form with all filter groups; unchecking
			// returns to the compact layout.
			boolean advancedMode = optionsGroup.isSelected(0);
			buildForm(advancedMode);
			GuiMaster.getInstance().show(this);
		}
	}

	@Override
	public int getPriority() {
		return 1;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Called from mode 0 or on the UI thread after a GPS fix; with no location the mode falls
		// back to text entry, so a search by position cannot be started.
		if (location == null) {
			if (searchMode == 1)
				modeGroup.setSelectedIndex(3, true);
			else
				modeGroup.setSelectedIndex(2, true);
			queryField.setConstraints(1);
			queryField.setString("");
		} else {
			queryField.setString(location.toString());
			queryField.setConstraints(1);
		}
		this.setTicker(null);
	}

	@Override
	public void onLocationChanged(LocationProvider positionSource, GpsUpdate delta) {
		if (positionSource != null && delta != null) {
			// Only fix state 1 is handled. The listener removes itself once a position is stored,
			// so only the first usable fix is taken.
			switch (positionSource.getFixState()) {
				case 1:
					GeoPosition pos = delta.getPosition();
					if (pos != null) {
						this.location = pos;
						GuiMaster.runOnUiThread(this);
						positionSource.removeListener(this);
					}
					break;
			}
		}
	}
	
	@Override
	public void hide() {
		// Unregisters from GPS and clears the ticker before going back to the main map canvas.
		LocationProvider gpsProvider = TourSearch.app.getLocationProvider();
		if (gpsProvider != null) gpsProvider.removeListener(this);
		setTicker(null);
		GuiMaster.getInstance().show(GuiMaster.getInstance().canvas);
	}

	final void buildResultList() {
		String resultTitle;
		if (SearchParams.current.isOnline())
			resultTitle = "Suchergebnis (mit Netz)";
		else
			resultTitle = "Suchergebnis (ohne Netz)";
		// The title is only set when the list is first created; a reused list keeps its first
		// title even if the online state changes.
		if (resultList != null)
			resultList.deleteAll();
		else
			resultList = new RichList(resultTitle, 1);
		resultList.setCommandListener(this);
		resultList.setSelectType(1);
		// Paging commands are removed here so that showPage adds back only those that fit the new
		// page.
		resultList.removeCommand(prevCommand);
		resultList.removeCommand(nextCommand);
		resultList.addCommand(backCommand);
		if (!isFreshSearch)
			resultList.addCommand(newSearchCommand);
	}
	
	final static int NEXT = 3;
	final static int PREV = 1;
	final static int REFRESH = 2;

	/**
	 * Shows one page of at most TourSearch.pageSize results and moves startIndex/endIndex. With
	 * TourSearch.pageSize 10 and 25 results, NEXT from 0..10 gives 10..20, then 20..25; REFRESH keeps
	 * startIndex and recomputes endIndex.
	 */
	void showPage(int mode) {
		buildResultList();
		int count = SearchParams.current.getCount();
		switch (mode) {
			case TourSearchForm.REFRESH:
				// REFRESH keeps startIndex and caps endIndex at the result count, e.g. start 20,
				// page size 10, count 25 gives 20..25.
				SearchParams.current.endIndex = SearchParams.current.startIndex + TourSearch.pageSize;
				if (SearchParams.current.endIndex > count)
					SearchParams.current.endIndex = count;
				// A "previous" row at the top shifts every result row down by one, which
				// pageOffset records for onCommand.
				if (SearchParams.current.startIndex > 0) {
					resultList.addCommand(prevCommand);
					Icon arrowIcon = ResourceLoader.load("move.png");
					Icon arrowUp = Icon.crop(arrowIcon, 0, 0, arrowIcon.getWidth(), arrowIcon.getHeight(), 3);
					resultList.append(new ItemData(prevCommand.getText(), arrowUp));
					pageOffset = 1;
				} else {
					pageOffset = 0;
				}
				break;
			case TourSearchForm.PREV:
				// PREV ends the new page where the old one began and clamps the start at 0, e.g.
				// 20..25 becomes 10..20.
				SearchParams.current.endIndex = SearchParams.current.startIndex;
				SearchParams.current.startIndex -= TourSearch.pageSize;
				if (SearchParams.current.startIndex < 0)
					SearchParams.current.startIndex = 0;
				if (SearchParams.current.startIndex > 0) {
					resultList.addCommand(prevCommand);
					Icon arrowIcon = ResourceLoader.load("move.png");
					Icon arrowUp = Icon.crop(arrowIcon, 0, 0, arrowIcon.getWidth(), arrowIcon.getHeight(), 3);
					resultList.append(new ItemData(prevCommand.getText(), arrowUp));
					pageOffset = 1;
				} else {
					pageOffset = 0;
				}
				break;
			case TourSearchForm.NEXT:
				// NEXT starts where the old page ended, so the first NEXT after a new search shows
				// the first page.
				SearchParams.current.startIndex = SearchParams.current.endIndex;
				SearchParams.current.endIndex = SearchParams.current.startIndex + TourSearch.pageSize;
				if (SearchParams.current.endIndex > count)
					SearchParams.current.endIndex = count;
				if (SearchParams.current.startIndex > 0) {
					resultList.addCommand(prevCommand);
					Icon arrowIcon = ResourceLoader.load("move.png");
					Icon arrowUp = Icon.crop(arrowIcon, 0, 0, arrowIcon.getWidth(), arrowIcon.getHeight(), 3);
					resultList.append(new ItemData(prevCommand.getText(), arrowUp));
					pageOffset = 1;
				} else {
					pageOffset = 0;
				}
				break;
		}
		
		boolean hasFullVersion = UsageTimer.isPremium(0);
		
		for (int i = SearchParams.current.startIndex; i < SearchParams.current.endIndex; i++) {
			TourItem current = SearchParams.current.getTour(i);
			if (current != null) {
				// The icon file is picked by the tour's sportIndex from the second sport table,
				// with wp.png used when loading fails.
				Icon icon = ResourceLoader.load(SearchChoices.sportLabels[1][current.sportIndex], true, true, !current.isLocked() && !hasFullVersion);
				if (icon == null) {
					icon = ResourceLoader.load("wp.png");
				}
				String distance = "";
				if (location != null && current.position != null) {
					// Distance is divided by 1000 and truncated, e.g. 12800 gives " [12km]"; it is
					// left out when either position is missing.
					distance = " [" + (int)(location.distanceTo(current.position) / 1000.0) + "km]";
				}
				resultList.append(new ItemData(current.title + distance, icon, current.toString(), current.level + 1));
			}
		}
		
		// A "next" row is appended only when results remain past endIndex.
		if (SearchParams.current.endIndex < count) {
			resultList.addCommand(nextCommand);
			resultList.append(new ItemData(nextCommand.getText(), ResourceLoader.load("move.png")));
		}
		// With a single row, such as one result and no paging rows, no preselection is made.
		if (resultList.size() > 1)
			resultList.setSelectedIndex(0, true);
		GuiMaster.getInstance().show(resultList);
	}

	private void startSearch() {
		// A ticker that is already set means a search is running, so a repeated command does
		// nothing.
		if (getTicker() == null) {
			searchTicker.setText("Suche gestartet...");
			self.setTicker(searchTicker);
			collectSearchParams();
			// Mode 3 of the online search treats the query as a place name, so a location dialog
			// resolves it first; its applyLocation starts the task.
			if (searchMode == 1 && SearchParams.current.mode == 3)
				showLocationDialog();
			else
				runSearchTask();
		}
	}

	private void showLocationDialog() {
		LocationSearchDialog lsd = new LocationChoiceDialog(this, LocationSearchDialog.flagDirect | LocationSearchDialog.flagAutoSelect, "Mehrere Orte gefunden, bitte einen auswählen");
		ObjectList items = new ObjectList();
		items.add("/net");
		lsd.setItems(items);
		lsd.searchFor(SearchParams.current.origin);
	}

	final void runSearchTask() {
		// The ticker is set again here for the path through the location dialog, which removes it
		// on the way back.
		if (self.getTicker() == null) {
			searchTicker.setText("Suche gestartet...");
			self.setTicker(searchTicker);
		}
		BackgroundExecutor.execute(new TourSearchTask(this));
	}
	
	private void collectSearchParams() {
		
		// A new parameter object replaces SearchParams.current, so earlier results and paging are
		// dropped.
		SearchParams params = new SearchParams();

		params.mode = modeGroup.getSelectedIndex();
		params.sort = sortGroup.getSelectedIndex();
		// Each choice index selects an entry in the matching value table of SearchChoices.
		params.duration = SearchChoices.durationValues[durationGroup.getSelectedIndex()];
		params.difficulty = SearchChoices.difficultyValues[difficultyGroup.getSelectedIndex()];
		params.radius = SearchChoices.radiusValues[radiusGroup.getSelectedIndex()];
		// Modes 0 and 1 search around location, which the search command only allows once location
		// is set; other modes use the typed text.
		if (params.mode != 0 && params.mode != 1)
			params.origin = queryField.getString();
		else
			params.origin = location.format(3);
		params.userKey = Session.get().getKey();
		boolean[] selectedFlags = new boolean[sportGroup.size()];
		sportGroup.getSelectedFlags(selectedFlags);
		// Each checked sport adds its bit, e.g. checking rows 0 and 2 gives flagValues[0] |
		// flagValues[2].
		for (int i = 0; i < selectedFlags.length; i++) {
			if (selectedFlags[i])
				params.flags |= SearchChoices.flagValues[i];
		}
		SearchParams.current = params;
	}

	@Override
	public void onCommand(Command command, Displayable displayable) {
		try {
			if (command == backCommand) {
				// Back from a fresh result list returns to the form; otherwise the whole search UI
				// closes and the list is discarded, so the next display builds a new one.
				if (displayable == resultList && isFreshSearch) {
					GuiMaster.getInstance().show(self);
				} else {
					hide();
					resultList = null;
				}
					
				LocationProvider gpsProvider = TourSearch.app.getLocationProvider();
				if (gpsProvider != null) gpsProvider.removeListener(this);
				setTicker(null);
			} else if (command == TourSearchForm.searchCommand) {
				int mode = modeGroup.getSelectedIndex();
				// Text modes search at once; position modes 0 and 1 do nothing until a location is
				// known.
				if (mode != 0 && mode != 1)
					startSearch();
				else if (location != null) {
					LocationProvider gpsProvider = TourSearch.app.getLocationProvider();
					if (gpsProvider != null) gpsProvider.removeListener(this);
					setTicker(null);
					startSearch();
				}
			} else if (command == TourSearchForm.newSearchCommand) {
				TourSearch.newSearch();
			} else if (command == TourSearchForm.nextCommand) {
				showPage(TourSearchForm.NEXT);
			} else if (command == TourSearchForm.prevCommand) {
				showPage(TourSearchForm.PREV);
			} else if (displayable == resultList) {
				int selected = resultList.getSelectedIndex();
				String title = resultList.getString(selected);
				// Rows are told apart by text, so the paging rows are handled before any tour
				// lookup.
				if (title.equals(TourSearchForm.nextCommand.getText())) {
					showPage(TourSearchForm.NEXT);
				} else if (title.equals(TourSearchForm.prevCommand.getText())) {
					showPage(TourSearchForm.PREV);
				} else if (!loadingTour) {
					// A row index becomes a result index, e.g. startIndex 10 with a "previous"
					// row: row 3 gives 3 - 1 + 10 = 12.
					int resultIndex = resultList.getSelectedIndex() - pageOffset + SearchParams.current.startIndex;
					final TourItem tourItem = SearchParams.current.getTour(resultIndex);
					if (tourItem != null) {
						
						final TourLoadTask loadTask = new TourLoadTask(this, tourItem);

						// Locked tours, or any tour with the full version, load at once; the rest
						// go through the load dialog first.
						if (tourItem.isLocked() || UsageTimer.isPremium(0))
							BackgroundExecutor.execute(loadTask);
						else
							TourSearch.showLoadDialog(loadTask);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while handling a command is printed and dropped, so the screen stays
			// as it was.
			e.printStackTrace();
		}
	}

}
