/*
 * Shows the installed maps as a selectable list and lets the user open, close, delete, preload and
 * reload them, and also keeps a user-defined assignment of maps to groups. Group assignments live
 * in mapGroups, which maps a map name to a group name. They are stored in the property store as a
 * string of "group,map,map;" entries, parsed on load and rewritten after every change. Slow work
 * runs as BackgroundExecutor tasks, which reach private state through the static access methods.
 * showWaitScreen sets busy, and onCommand then ignores input until refresh clears it.
 */
package fendelor.map;

import java.util.Enumeration;
import java.util.Hashtable;

import onyx.microedition.lcdui.RichList;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.TextValue;
import unnamed.ListIndex;
import unnamed.ItemData;
import unnamed.AppContext;
import unnamed.Parent;
import unnamed.TimedObserver;
import unnamed.Dialogs;
import unnamed.GuiMaster;
import unnamed.ViewSettings;
import unnamed.GeoPosition;
import unnamed.FixObserver;
import unnamed.RouteLayers;
import unnamed.MapEntry;
import unnamed.OnlineMapCache;
import unnamed.MapGroupChooser;
import unnamed.OnlineMapsLoadListener;
import unnamed.CloseMapTask;
import unnamed.DeleteMapTask;
import unnamed.PreloadMapTask;
import unnamed.OpenMapTask;
import unnamed.LoadMapsTask;
import unnamed.OpenDialogTask;
import unnamed.MapDialogListener;
import unnamed.BackgroundExecutor;
import unnamed.ResourceLoader;
import unnamed.Log;
import unnamed.PropertyManager;
import unnamed.PropertySpec;
import unnamed.Tokenizer;
import unnamed.ObjectList;

abstract public class MapManagementDialog extends RichList implements CommandListener {

	/**
	 * Static and shared by all instances; reload consumes it by clearing it and starting a full
	 * map load instead of a plain refresh.
	 */
	public static boolean reloadPending = false;
	private static final Command backCommand = GuiMaster.backButton;
	private static final Command selectCommand = new Command("Auswahl", 4, 2);
	private static final Command loadMapsCommand = new Command("Karten laden",	1, 3);
	private static final Command loadOnlineMapsCommand = new Command("Netz-Karten laden", 1, 4);
	private static final Command deleteMapCommand = new Command("Karte löschen", 8, 5);
	private static final Command addToGroupCommand = new Command("Zu Gruppe hinzufügen", 8, 9);
	private static final Command removeFromGroupCommand = new Command("Von Gruppe entfernen", 8, 10);
	private static final Command removeGroupCommand = new Command("Gruppe entfernen", 8, 8);
	private static final Command preloadCommand = new Command("Karte vorladen", 8, 6);
	private static final Command closeMapCommand = new Command("Karte schließen", 1, 7);
	private static final Command removeAllGroupsCommand = new Command("Alle Gruppen entfernen", 1, 11);
	private Hashtable mapGroups;
	private MapGroupDialog groupDialog;
	private MapEntry maps[];
	/**
	 * Set by showWaitScreen and cleared by refresh; while it is true, onCommand ignores every
	 * command.
	 */
	private boolean busy;
	private boolean reloadRequested;
	/**
	 * Per-item command sets handed to list items in populateList: group headers get only group
	 * removal, maps get the map set, and maps shown with perspective also get preload.
	 */
	private Command[] groupOnlyCommands = new Command[]{removeGroupCommand};
	private Command[] mapCommands = new Command[]{deleteMapCommand,
			addToGroupCommand, removeFromGroupCommand};
	private Command[] onlineMapCommands = new Command[]{deleteMapCommand,
			addToGroupCommand, removeFromGroupCommand, preloadCommand};
	/**
	 * The selected index must exceed this before a map-specific command acts; with the initial -1
	 * that means some item is selected.
	 */
	private int lastSelected = -1;
	private int savedIndex = -1;
	private MapManagementDialog self = this;
	public boolean dirty = false;
	private Parent mapStore;

	public GeoPosition position;
	
	/**
	 * Observer built in the constructor around a MapDialogListener and handed to runTask on each
	 * reload.
	 */
	protected FixObserver task;

	// Static entry points used by the helper classes of this dialog
	public static Hashtable accessParseGroups(MapManagementDialog dialog, String groupDefs) {
		return dialog.parseGroups(groupDefs);
	}

	public static MapManagementDialog accessSelf(MapManagementDialog dialog) {
		return dialog.self;
	}

	public static void accessSetGroup(MapManagementDialog dialog, String group, String map) {
		dialog.setGroup(group, map);
	}

	public static void accessRefresh(MapManagementDialog dialog, boolean showMenu) {
		dialog.refresh(showMenu);
	}

	public static void accessLoadMaps(MapManagementDialog dialog, boolean reload, boolean showWait,
			boolean online, boolean forEdit) {
		dialog.loadMaps(reload, showWait, online, forEdit);
	}

	/**
	 * Returns the assigned array so a helper can assign and use it in one expression;
	 * accessSetReloadRequested does the same for its flag.
	 */
	public static MapEntry[] accessSetMaps(MapManagementDialog dialog, MapEntry[] maps) {
		dialog.maps = maps;
		return maps;
	}

	public static String accessGetGroup(MapManagementDialog dialog, String map) {
		return dialog.getGroup(map);
	}

	public static void accessReselectMap(MapManagementDialog dialog, MapEntry[] maps) {
		dialog.reselectMap(maps);
	}

	public static boolean accessSetReloadRequested(MapManagementDialog dialog, boolean reloadRequested) {
		dialog.reloadRequested = reloadRequested;
		return reloadRequested;
	}

	public static MapEntry[] accessGetMaps(MapManagementDialog dialog) {
		return dialog.maps;
	}

	public static boolean accessIsReloadRequested(MapManagementDialog dialog) {
		return dialog.reloadRequested;
	}
	
	public MapManagementDialog(Parent mapStore, GeoPosition position)
	{
		super("Karten", 5);
		this.mapStore = mapStore;
		this.position = position;
		addCommand(backCommand);
		addCommand(loadMapsCommand);

		// The online-map command is offered only when the store reports that capability bit.
		if ((mapStore.getCapabilities() & 4) != 0) {
			addCommand(loadOnlineMapsCommand);
		}

		// Expandable lists offer delete per map item through the item command sets, so the
		// list-wide delete is added only otherwise; removing all groups is added only in the
		// expandable case.
		if (!isExpandable()) {
			addCommand(deleteMapCommand);
		}
		
		addCommand(selectCommand);
		
		if(isExpandable())
			addCommand(removeAllGroupsCommand);
		
		addCommand(closeMapCommand);
		// Makes select the list's default action, which onCommand handles in its final branch by
		// opening the chosen map.
		setSelectCommand(selectCommand);
		setCommandListener(this);
		
		task = new TimedObserver(new MapDialogListener(this), 2000);
	}

	public void setPosition(GeoPosition position) {
		this.position = position;
	}

	/**
	 * Restores group assignments, then compares the stored maps hash with a freshly computed one.
	 * When they differ, the new hash is stored and, unless a reload is asked for anyway, a load
	 * with wait screen starts. With reload, the maps load in the background behind the global wait
	 * dialog; without it, maps is filled directly from RouteLayers.
	 */
	public void loadMapList(boolean reload, boolean checkForUpdate) {

		PropertyManager.getInstance().defineProperty("maps_group", "", new PropertySpec(16, 1, 3));
		parseGroups(PropertyManager.getInstance().getProperty("maps_group"));

		PropertyManager.getInstance().defineProperty("maps_hash", "0", new PropertySpec(16, 3, 3));
		final int lastMapsHash = PropertyManager.getInstance().getPropertyInt("maps_hash");
		final int currentMapsHash = RouteLayers.computeMapsHash();

		if (lastMapsHash != currentMapsHash) {
			
			PropertyManager.getInstance().setProperty("maps_hash", "" + currentMapsHash);			
			if (!reload) {
				loadMaps(false, true, checkForUpdate, false);
			}
		}

		if (reload) {
			loadMaps(true, false, checkForUpdate, false);
		} else {
			maps = RouteLayers.getMaps(3);
		}
	}

	/**
	 * Failures while serializing or storing are swallowed, so group edits stay in memory even when
	 * persisting fails.
	 */
	private void saveGroups() {
		try {
			String groupDefs = serializeGroups();
			PropertyManager.getInstance().setProperty("maps_group", groupDefs);
		} catch (Exception e) {
		}
	}

	private String getGroup(String map) {
		return(String) mapGroups.get(map);
	}

	// Builds "group,map1,map2;" entries
	private String serializeGroups() {
		// The first pass inverts mapGroups into group -> buffer of its maps, each map followed by
		// a comma. Example: {A->G, B->G, C->H} gives G:"A,B," and H:"C,", in Hashtable enumeration
		// order.
		Hashtable groupMaps = new Hashtable();

		String group;
		StringBuffer groupDefs;
		String map;

		Enumeration groups;
		Enumeration maps;
		Object temp;

		// get all groups
		maps = mapGroups.keys();
		while (maps.hasMoreElements()) {
			map = (String) maps.nextElement();
			group = (String) mapGroups.get(map);
			
			groupDefs = (StringBuffer)groupMaps.get(group);
			
			if(groupDefs == null)
				groupMaps.put(group, new StringBuffer(map.toString()).append(','));
			else groupDefs.append(map.toString()).append(',');							
		}
				
		// build new group string
		groups = groupMaps.keys();
		final StringBuffer groupDef = new StringBuffer();

		while (groups.hasMoreElements()) {
			temp = groups.nextElement();
			groupDefs = (StringBuffer)groupMaps.get(temp);

			groupDef.append(temp.toString());

			groupDef.append(',');
			groupDef.append(groupDefs.toString());
			// Replaces the trailing comma of the map buffer with the entry terminator, so G with
			// "A,B," becomes "G,A,B;". An empty mapGroups yields an empty string.
			groupDef.setCharAt(groupDef.length() - 1, ';');
		}

		return groupDef.toString();
	}

	/**
	 * Merges the assignments from a definition string into mapGroups, which is created on first
	 * use and otherwise kept, then persists the result. In each ';'-separated entry the first
	 * token is the group and the rest are maps. A map already assigned keeps its first group:
	 * "G,A,B;H,A" maps A and B to G. An entry with a single token assigns nothing.
	 */
	private Hashtable parseGroups(String groupDefs) {
		Tokenizer entries;
		Tokenizer names;

		String group;
		String map;
		String item;

		if (mapGroups == null) {
			mapGroups = new Hashtable();
		}

		// each entry: group followed by its maps
		entries = new Tokenizer(groupDefs, ";");

		while (entries.hasMoreTokens()) {
			item = entries.nextToken();

			names = new Tokenizer(item, ",");

			group = null;

			while (names.hasMoreTokens()) {
				map = names.nextToken();

				if(group == null)
					group = map;
				else {
					// Applies the same suffix that populateList adds to online maps of this name,
					// so the lookup by displayed name finds the group.
					if(map.equalsIgnoreCase("Österreich"))
						map += "/Südtirol";
					
					if(!mapGroups.containsKey(map))
					  mapGroups.put(map, group);
				}
			}
		}

		saveGroups();

		return mapGroups;
	}

	/**
	 * Returns each distinct group name once, in value enumeration order; used as the choice list
	 * when assigning a map to a group.
	 */
	private ObjectList collectGroups() {
		ObjectList groups = new ObjectList();

		Enumeration enume = mapGroups.elements();
		Object temp;

		// get all groups
		while (enume.hasMoreElements()) {
			temp = enume.nextElement();

			if (groups.contains(temp) == false) {
				groups.add(temp);
			}
		}

		return groups;
	}

	private void removeGroup(String group) {
		Enumeration enume = mapGroups.keys();
		Object item;

		while (enume.hasMoreElements()) {
			item = enume.nextElement();

			// Removing a key invalidates the running enumeration, so it is restarted over the
			// remaining keys after each removal.
			if (group.equals(mapGroups.get(item))) {
				mapGroups.remove(item);
				enume = mapGroups.keys();
			}
		}

		saveGroups();
	}

	/**
	 * A map belongs to at most one group: put replaces any earlier assignment before the change is
	 * saved.
	 */
	private void setGroup(String group, String map) {
		mapGroups.put(map, group);
		saveGroups();
	}

	private void removeMap(String map) {
		mapGroups.remove(map);
		saveGroups();
	}
	
	private void clearGroups() {
		mapGroups.clear();
		saveGroups();
	}
	
	/**
	 * The selected index is read first; the group and map commands act on that item, and
	 * map-specific commands also require it to lie inside maps. A command that matches no earlier
	 * branch, including select, opens the selected map.
	 */
	@Override
	public void onCommand(Command c, Displayable d) {		
		int id = getSelectedIndex();
		
		if(!busy)
		{
		if (c == removeGroupCommand) {
			// The selected item's text is used as the group name here and as the map name for
			// removeFromGroup.
			removeGroup(getString(id));
			refresh(true);
		} else if (c == addToGroupCommand) {			
			groupDialog = new MapGroupChooser(self, collectGroups(), id);
			GuiMaster.getDisplay().setCurrent(groupDialog);						
		} else if (c == removeFromGroupCommand) 
		{
			removeMap(getString(id));
			refresh(true);
		} else if (c == backCommand) {
			hide();			
		}  else if (c == loadOnlineMapsCommand) {
			
			// When an online cache exists the user is asked first; otherwise the listener is
			// called with the yes command directly, so both paths end in the same listener.
			final boolean cacheExisting = (OnlineMapCache.getCache() != null);
			
			CommandListener l = new OnlineMapsLoadListener(this);
			
			if(cacheExisting)
		      Dialogs.showQuestion("Frage", 
		    		          "Nicht verwendete online Karten jetzt löschen, " +
		    		          "(Hinweis: das kann etwas dauern)?", l);
			else l.onCommand(Dialogs.yesCommand, null);
		} else if (c == loadMapsCommand) {
			
			loadMaps(false, true, true, false);			
		} else if (c == removeAllGroupsCommand) {
			
			clearGroups();
			refresh(true);
			
		} else if (c == closeMapCommand) 
		{
			// Closing runs in the background behind the wait screen, which also blocks further
			// commands until refresh.
			showWaitScreen();
			
		    BackgroundExecutor.execute(new CloseMapTask(this));
		} else if (maps != null && maps.length > id && id > lastSelected) {
			MapEntry map = maps[id];

			if (c == deleteMapCommand) {
				// The map in use can be deleted only if the subclass allows it; otherwise the
				// dialog stays open and shows a message.
				if (map.equals(getCurrentMap()) && !canRemoveCurrent()) {
					Dialogs.showMessage("Info","Die aktuell verwendete Karte kann nicht gelöscht werden!");
					return;
				} else {
					hide();
					BackgroundExecutor.execute(new DeleteMapTask(this, map));										
				}
			} 
			else if (c == preloadCommand) {
				// Only RouteLayers entries can be preloaded. One named source and layers with flag
				// 0x10 are refused with a message; the rest need a source name starting with
				// "Open" or the full version.
				if (map instanceof RouteLayers) {
					RouteLayers layer = (RouteLayers) map;
					String name = layer.getSourceName();
					
					if ("Deutschland".equals(name)) {
						Dialogs.showMessage("Info","Top50 Karten untersützten das Vorladen nicht.");
						return;
					} 
					else if((layer.flags & 0x10) != 0)
					{
						Dialogs.showMessage("Info", "3D Karten untersützten das Vorladen nicht.");
						return;						
					}
					else if(name.startsWith("Open") || AppContext.fullVersion)
					{
							BackgroundExecutor.execute(new PreloadMapTask(this, map));												
					}
					else
					{
						Dialogs.showMessage("Info", "Diese Funktion benötigt die TrailMap Offline- bzw. Vollversion (mehr dazu unter www.trailmap.example).");						
						return;
					}										
				}
			}
			else {
				
				// Any other command on a valid map, including the default select, opens that map
				// in the background.
				showWaitScreen();
				
				 // map selected
				BackgroundExecutor.execute(new OpenMapTask(this, map));				
			}
		}
		}
	}
	
   /**
    * busy is set after refresh because refresh clears it; in the other order, commands would stay
    * enabled during the wait.
    */
   public void showWaitScreen()
   {
	   deleteAll();
	   append("Warten...", ResourceLoader.loadImage("hourglass.png"));
	   refresh(false);
	   
	   busy = true;
   }

	/**
	 * Rebuilds the list entries from maps, skipping null slots. A ListIndex dialog gets ItemData
	 * entries with area, online marker and per-item commands. A grouped map also gets a group
	 * header appended right before it and linked as its parent. Other lists get plain text rows
	 * prefixed with a short online marker.
	 */
	private void populateList(MapEntry[] maps) {
		if (maps != null) {
            boolean detailedList = self instanceof ListIndex;
            
            ItemData groupItem = null;

			for (int i = 0; i < maps.length; ++i) {
				MapEntry map = maps[i];

				if (map == null) {
					continue;
				}

				MapEntry currentMap = getCurrentMap();				
				
				if(map.equals(currentMap))
				{
				}
				
				String name = map.name;
				String details = "";
				
				if ((map.flags & 8) != 0) {					
					if (map.name.equalsIgnoreCase("Österreich")) {
						name += "/Südtirol";
					}
					
					if(detailedList)
					   details = " / Online Karte";
					else details = "net.";
				} else if ((map.flags & 0x10) != 0) {
					if(detailedList)
					   details = " / Online 3D Karte";
					else details = "net.";
				}					

				// Perspective decides whether the item's command set includes preload. It needs
				// platform support plus one of: the perspective setting, a source name starting
				// with "Open", or flag bit 4.
				boolean perspective = GuiMaster.perspectiveSupported
						&& (ViewSettings.getInstance().isPerspectiveEnabled() || map.getSourceName().startsWith(
								"Open") || 
								((map.flags & 4) != 0));

				if (detailedList) {
					String area = map.getArea();
					String size = area != null ? "Größe " + area
							: "Größe weltweit";
					String description = size + details;

					if (mapGroups != null) {
						// Looked up by the displayed name, so an online map carrying the suffix
						// finds the key that parseGroups stored with the same suffix.
						String group = (String) mapGroups.get(name);

						if (group != null) {
							String groupName = group.toString();	
							
							groupItem = new ItemData(
									groupName, 
									ResourceLoader.getIcon(true, false, false));
							
							groupItem.category = "Karten Gruppe";
							// Offset past the map indices so header and map indices never collide;
							// with 5 maps, a header before map 2 gets 7.
							groupItem.index = maps.length + i;
							groupItem.isGroup = true;
							groupItem.commands = groupOnlyCommands;

							append(groupItem);
						}
						else groupItem = null;
					}

					ItemData data = new ItemData(
							name, 
							ResourceLoader.getIcon(false, false, false), 
							description);
					
					data.parent = groupItem;
					data.index = i;
					data.commands = perspective ? onlineMapCommands : mapCommands;

					append(data);
				} else {
					append(details + name, ResourceLoader.getIcon(false, false, false));
				}
			}
		}
	}

	/**
	 * Synchronized because background tasks call it through accessRefresh. It clears busy and
	 * optionally rebuilds the list. It preselects the first item only when more than two entries
	 * exist, and always brings this dialog to the display.
	 */
	private synchronized void refresh(boolean showMenu) {
		busy = false;
		
		if (showMenu) {
			
			deleteAll();
			populateList(maps);
			
			if (size() > 2) {
				setSelectedIndex(0, true);
			}
		}

		GuiMaster.getDisplay().setCurrent(this);
	}

	/**
	 * showWait selects the in-list wait screen with a ticker, which also sets busy; otherwise the
	 * global wait dialog is used. The loading itself runs in LoadMapsTask.
	 */
	private void loadMaps(final boolean reload,
			                        final boolean showWait,
			                        final boolean online,			                        
			                        final boolean forEdit) {
		
		if(showWait) {
			showWaitScreen();
			setTicker(new TextValue("Lade Karten"));
		}
		else
		{			
		   GuiMaster.setWaitDialog(true);
		   GuiMaster.updateWaitDialog("Lade Karten");
		}
		
		BackgroundExecutor.execute(new LoadMapsTask(this, reload, forEdit, showWait, online));			
	}
	
	/**
	 * A pending static reload request triggers a full load with wait screen; otherwise the list is
	 * just rebuilt. Either way reloadRequested is cleared and the observer task is run.
	 */
	public void reload() {
		if(reloadPending)
		{
		  reloadPending = false;
		  loadMaps(false, true, true, false);
		} else refresh(true);

        reloadRequested = false;
        
        runTask(task);
	}

	/**
	 * Finds the current map by name in the new array. When it is present, the view is closed and
	 * that new instance is opened; an exception from openMap is logged, not thrown.
	 */
	private void reselectMap(MapEntry maps[]) {
		MapEntry map = getCurrentMap();

		if (map != null) {
			map = RouteLayers.findByName(maps, map.name);

			if (map != null) {
				
				if(mapStore!= null)
				    mapStore.closeMapView();

				try {
					openMap(map);
				} catch (Exception e) {
					Log.error("requestReOpenMapsToEnsureThatNewInstanceIsOpened - "
							+ e);
				}
			}
		}
	}
		
	/**
	 * Opening runs as a background task that is told whether the detailed list form applies.
	 */
	public void openDialog() {
		final boolean detailedList = self instanceof ListIndex;
		
		BackgroundExecutor.execute(new OpenDialogTask(this, detailedList));			
	}
		
	/**
	 * Subclass hooks: canRemoveCurrent gates deletion of the map in use, and getCurrentMap feeds
	 * reselection, list building and the deletion check.
	 */
	abstract public boolean canRemoveCurrent();
	
	abstract public void openMap(MapEntry map);
	
	abstract public MapEntry getCurrentMap();
	
	abstract public void onDismiss();
		
	abstract public void refreshView();
	
	abstract public void runTask(FixObserver task);	

	@Override
	abstract public void hide();
}
