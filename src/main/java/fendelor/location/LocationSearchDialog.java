/*
 * Runs a location search. The form takes a place name and a directory choice, and startSearch
 * shows a ticker and hands a SearchTask to BackgroundExecutor, while the static helpers let other
 * code install the LocationCursor and call fillList. fillList and showPreviousPage page through
 * that cursor up to 16 entries at a time into a RichList, adding paging rows and optional
 * distances from origin. Choosing a row parses the entry's data into a GeoPosition, and
 * openLocation either passes it to applyLocation or starts an OpenTrackTask. A static current
 * instance and a static lastSelected directory index are shared by all instances.
 */
package fendelor.location;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import onyx.microedition.lcdui.RichList;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.IntPair;
import unnamed.TextValue;
import unnamed.ItemData;
import unnamed.DeviceInfo;
import unnamed.LocationEntry;
import unnamed.LocationCursor;
import unnamed.GuiMaster;
import unnamed.GeoPosition;
import unnamed.SearchTask;
import unnamed.SearchCoordinateDialog;
import unnamed.SearchResultList;
import unnamed.OpenTrackTask;
import unnamed.MapEntry;
import unnamed.BackgroundExecutor;
import unnamed.ResourceLoader;
import unnamed.Log;
import unnamed.Tokenizer;
import unnamed.ObjectList;

public abstract class LocationSearchDialog extends Form implements CommandListener
{
    private static final Command searchCommand = new Command("Suche", 1, 1);
    private static final Command nextCommand = new Command("Vorblättern", 1, 1);
    private static final Command prevCommand = new Command("Zurückblättern", 1, 1);
    private static final Command cancelCommand = GuiMaster.backButton;
    /**
     * Bitmask tested against flagDirect in openLocation and against flagAutoSelect in fillList.
     */
    private int flags;
    private String listTitle;
    /**
     * Set only by the no-argument constructor and cleared by clearCurrent; getCurrent hands it out
     * again after resetting its inputs.
     */
    private static LocationSearchDialog current = null;
    /**
     * LocationEntry objects of the page on screen, in row order and without the paging rows;
     * onCommand maps a row to an entry by subtracting navOffset.
     */
    private Vector entries = new Vector();
    private TextField nameField;
    private ChoiceGroup directoryChoice;
    private RichList list;
    /**
     * Installed through setLocations; fillList moves it forward and showPreviousPage moves it
     * backward, so the page shown depends on where the last call left it.
     */
    private LocationCursor locations;
    /**
     * When non-null, each result row gets a distance label computed from this position.
     */
    private GeoPosition origin;
    /**
     * Set only by searchFor; while it is null, cancel on the result list returns to this form
     * instead of hiding.
     */
    private String searchText;

    /**
     * Always this after the constructor; openLocation calls applyLocation through it.
     */
    private LocationSearchDialog parentDialog = null;
    private ObjectList directoryList = null; // of String
    /**
     * True while showWaiting's state is up; onCommand ignores every command except cancel until
     * show, getActiveList or the search command clears it.
     */
    private boolean pending = false;
    /**
     * Static, so the directory index saved on cancel is restored by getCurrent and setItems in any
     * instance.
     */
    private static int lastSelected;
    private int navOffset = 0; // 1 when a paging entry heads the list

    public static int flagDirect = 1;
    public static int flagAutoSelect = 2;

    public static LocationCursor setLocations(LocationSearchDialog dialog, 
            LocationCursor cursor) {
        dialog.locations = cursor;
        return cursor;
    }

    public static ChoiceGroup getDirectoryChoice(LocationSearchDialog dialog) {
        return dialog.directoryChoice;
    }

    public static void openLocationFor(LocationSearchDialog dialog, GeoPosition position) {
        dialog.openLocation(position);
    }
    
    /**
     * fillList dereferences locations, so setLocations must have been called on the dialog first.
     */
    public static void populateList(LocationSearchDialog dialog, boolean firstPage) {
        dialog.fillList(firstPage);
    }

    /**
     * Returns the ObjectList last passed to setItems, or null before that.
     */
    public static ObjectList getItems(LocationSearchDialog dialog) {
        return dialog.directoryList;
    }

    public static LocationCursor getLocations(LocationSearchDialog dialog) {
        return dialog.locations;
    }

    public static RichList getList(LocationSearchDialog dialog) {
        return dialog.list;
    }

    public static LocationSearchDialog getParentDialog(LocationSearchDialog dialog) {
        return dialog.parentDialog;
    }

   
    public abstract boolean applyLocation(MapEntry mapwindow, GeoPosition mapposition);

    public abstract MapEntry getScreenManager();

    @Override
    public abstract void hide();


    /**
    * Create a new dialog to find a location.
    * @param flags combination of flagDirect and flagAutoSelect
    * @param listTitle title of the result list
    **/
    public LocationSearchDialog(int flags, String listTitle)
    {
        super("Ortsuche");
        setTicker(null);
        this.flags = flags;
        this.listTitle = listTitle;
        parentDialog = this;

        nameField = new TextField("Ortsname", "", 32, 1);
        addCommand(searchCommand);
        append(nameField);
        append(new IntPair(5, 5)); //separator
        directoryChoice = new ChoiceGroup("Ortsverzeichnis", 1);
        append(directoryChoice);
        // Builds an empty result list right away, so list is non-null from construction on, which
        // getActiveList and showWaiting depend on.
        rebuildList();
        addCommand(cancelCommand);
        setCommandListener(this);
    }


    public static void clearCurrent() {
            current = null;
    }

    /**
     * Before handing out the shared dialog, clears the name field and reselects lastSelected,
     * falling back to 0 when the directory list has shrunk, since selecting an index at or beyond
     * the size would throw.
     */
    public static LocationSearchDialog getCurrent()
    {
        if (current != null) {
            current.nameField.setString("");
            int count = current.directoryChoice.size();
            if (count <= lastSelected) lastSelected = 0;
            if (count > 0) {
                current.directoryChoice.setSelectedIndex(lastSelected, true);
            }
        }
         return current;
    }

    /**
     * Returns the result list only when it holds more than one row, so a list with only a wait row
     * or a single row yields null; handing it out also clears pending.
     */
    public static List getActiveList() {
            if ((current != null) && (current.list != null) && (current.list.size() > 1)) {
                    current.pending = false;
                    return current.list;
            } else {
                    return null;
            }
    }

    /**
     * Shows one choice row per path: a trailing "/" is stripped, then only the text from the last
     * occurrence of character code 47 onward is kept, that character included. The full paths stay
     * in directoryList, so choice row i matches items.get(i).
     */
    public void setItems(ObjectList items)
    {
        this.directoryList = items;
        directoryChoice.deleteAll();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            String s = (String) items.get(i);
            if (s.endsWith("/")) {
                s = s.substring(0, s.length() - 1);
            }
            s = s.substring(s.lastIndexOf(47));
            directoryChoice.append(s, null);
        }
        // Same clamp as in getCurrent: a stale lastSelected at or beyond the new size falls back
        // to the first directory.
        if (directoryChoice.size() <= lastSelected) {
            lastSelected = 0;
        }
        if (directoryChoice.size() > 0) {
            directoryChoice.setSelectedIndex(lastSelected, true);
        }
     }
   

    /**
     * Create a new dialog to find and highlight or add a location
     *
     **/
    public LocationSearchDialog()
    {
        // Only this constructor registers the dialog as current; flags 0 means neither direct
        // apply nor auto-select.
        this(0, "Ortsliste");
        current = this;
    }

    /**
     * A null text is ignored; otherwise it is remembered, which changes how cancel behaves, and
     * searched at once.
     */
    public void searchFor(String t) {
        if (t != null) {
            searchText = t;
            startSearch(t);
        }
    }

    public void show() {
        GuiMaster.getInstance().setCurrent(this);
        pending = false;
    }

    public void setOrigin(GeoPosition p) {
        this.origin = p;
    }

    /**
     * Drops the old rows and creates a fresh RichList; commands live on the list object, so
     * callers re-add prevCommand and nextCommand after every rebuild as needed.
     */
    private void rebuildList()
    {
        if (list != null) {
            list.clear();
        }
        list = new RichList(this.listTitle,
                 (DeviceInfo.isVendor(5)) ? 1 : 3);
        list.setCommandListener(this);
        list.setSelectType(1);
        list.addCommand(cancelCommand);
    }

    private void startSearch(String s)
    {
        // start a new search in the background
        setTicker(new TextValue("Suche..."));
        BackgroundExecutor.execute(new SearchTask(this, s));
    }

    /**
     * firstPage true: the back-paging entry is decided before the page is read. firstPage false
     * (paging forward): it is decided after. The prevCommand row ("Zurückblättern") heads the list
     * and leads to showPreviousPage. The nextCommand row ("Vorblättern") trails it and leads to
     * fillList(false).
     */
    private void fillList(boolean firstPage)
    {
        // Reset before rebuilding so an offset left by an earlier page cannot shift the
        // row-to-entry mapping.
        navOffset = 0;
        rebuildList();
        entries.removeAllElements();
        if (firstPage && locations.hasPrevious()) {
            list.addCommand(prevCommand);
            list.insertItem(0, prevCommand.getText(), null);
            navOffset = 1;
        }
        int i = 0;
        while (locations.hasNext()) {
            LocationEntry entry = locations.next();
            if (origin != null) {
                // The distanceTo result is divided by 1000 and truncated, e.g. 12345.6 gives the
                // label "[12km]".
                int km = (int) (origin.distanceTo(parseLocation(entry.getData())) / 1000.0D);
                list.addSpec(new ItemData(entry.getName(), null, "[" + km + "km]"));
            } else {
                list.append(entry.getName(), null);
            }
            entries.addElement(entry);

            // one page holds 16 entries
            if (++i == 16) {
                break;
            }
        }
        // On a forward page the back row is decided from the cursor position after this page was
        // read; navOffset only ever goes from 0 to 1.
        if (!firstPage) {
            if (locations.hasPrevious()) {
                list.addCommand(prevCommand);
                list.insertItem(0, prevCommand.getText(), null);
                if (navOffset == 0) {
                    navOffset = 1;
                }
            }
        }

        // The forward row is appended after all entries, so it never affects navOffset.
        if (locations.hasNext()) {
            list.addCommand(nextCommand);
            list.append(nextCommand.getText(), null);
        }

        // autoopen: immediately open the only location found in list
        if ((entries.size() == 1) && ((flags & flagAutoSelect) > 0)) {
            openLocation(parseLocation(((LocationEntry) entries.elementAt(0)).getData()));
        } else {
            // Fonts and the initial selection are set only when there are at least two rows.
            int count = list.size();
            if (count > 1) {
                for (int row = 0; row < count; row++) {
                    list.setItemFont(row, GuiMaster.fontSmallPlain);
                }
                list.setSelectedIndex(0, true);
            }
            GuiMaster.getInstance().setCurrent(list);
        }
    }

    /**
     * Reads up to 16 entries backward and inserts each at index 0, so entries ends in forward
     * order: reading C, B, A yields A, B, C.
     */
    private void showPreviousPage() {
        navOffset = 0;
        rebuildList();
        entries.removeAllElements();

        // collect one page by moving backwards in the location table
        int i = 0;
        while (locations.hasPrevious()) {
            LocationEntry entry = locations.previous();
            entries.insertElementAt(entry, 0);
            if (++i == 16) break;
        }
        int size = entries.size();

        for(int row = 0; row<size; ++row) {

            LocationEntry entry = (LocationEntry) entries.elementAt(row);
            if (origin != null) {
                    int km = (int) (origin.distanceTo(parseLocation(entry.getData())) / 1000.0D);
                    list.addSpec(new ItemData(entry.getName(), null, "[" + km + "km]"));
            } else {
                    list.append(entry.getName(), null);
            }
        }
        // The back row is inserted at index 0 after the entry rows are built, so navOffset becomes
        // 1 and row 1 maps to entries[0].
        if (locations.hasPrevious()) {
                list.addCommand(prevCommand);
                list.insertItem(0, prevCommand.getText(), null);
                navOffset = 1;
        }
        if (locations.hasNext()) {
                list.addCommand(nextCommand);
                list.append(nextCommand.getText(), null);
        }
        if (list.size() > 1) list.setSelectedIndex(0, true);
        GuiMaster.getInstance().setCurrent(list);
    }

    /**
     * Shows the result list in a waiting state and sets pending so selections are ignored; when
     * DeviceInfo.isVendor(5) holds only a ticker is added and the rows stay, otherwise all rows
     * are replaced by one wait row and navOffset is reset to match.
     */
    public void showWaiting() {
        if (DeviceInfo.isVendor(5)) {
                list.setTicker(new TextValue("Ortsuche"));
        } else {
                list.clear();
                list.append("Warten...", ResourceLoader.loadIcon("hourglass.png"));
                navOffset = 0;
        }
        GuiMaster.getInstance().setCurrent(this.list);
        pending = true;
    }

    /**
     * Decodes the data with the platform default charset, splits it with Tokenizer on the
     * delimiter set "(;)", and reads the first token as latitude and the second as longitude. A
     * missing token gives -1 for that coordinate; a parse exception is logged and sets longitude
     * to -1, latitude keeping any value already parsed. A -1 value is logged, but a GeoPosition is
     * still returned.
     */
    private GeoPosition parseLocation(byte[] bs)
    {
        String s = new String(bs);
        Tokenizer tokens = new Tokenizer(s, "(;)");
        double lat = -1.0D;
        double lon;
        try {
            if (tokens.hasMoreTokens()) {
                lat = Double.parseDouble(tokens.nextToken());
            } else {
                lat = -1.0D;
            }
            lon = tokens.hasMoreTokens() ? Double.parseDouble(tokens.nextToken()) : -1.0D;
        } catch (Exception e) {
            Log.error("Location DB Error " + e);
            lon = -1.0D;
        }
        if ((lat == -1.0D) || (lon == -1.0D)) {
            Log.error("Location DB Error");
        }
        return new GeoPosition(lat, lon, -1F);
    }

    /**
     * With flagDirect the position goes straight to applyLocation with a null map entry; otherwise
     * a SearchResultList is built for it and an OpenTrackTask runs in the background with both.
     */
    private void openLocation(GeoPosition position)
    {
        if ((this.flags & flagDirect) != 0) {
            this.parentDialog.applyLocation(null, position);
            return;
        }
        SearchResultList resultList = new SearchResultList(this, position);
        BackgroundExecutor.execute(new OpenTrackTask(this, resultList, position));
    }


    @Override
    public void onCommand(Command command, Displayable displayable)
    {
        try {
            // A ticker means a search started by startSearch is still running, so every command,
            // cancel included, is dropped.
            if (getTicker() != null) {
                return;
            }
            if (command == cancelCommand) {
                // Cancel on the result list of a search started from the form returns to the form;
                // any other cancel saves the directory index and hides.
                if ((displayable == this.list) && (this.searchText == null)) {
                    show(); return;
                }
                lastSelected = this.directoryChoice.getSelectedIndex();
                hide();
            }
            else {
                if(pending) {
                        return;
                }
                if(command == searchCommand) {
                        // An empty or blank name opens the coordinate dialog instead of searching.
                        if(nameField.getString().trim().equals("")) {
                            (new SearchCoordinateDialog(this, "Punkt hinzufügen", null, 0)).show();
                        } else {
                            startSearch(nameField.getString());
                        }
                        pending = false;
                } else if(command == nextCommand) {
                        fillList(false);
                } else if(command == prevCommand) {
                        showPreviousPage();
                } else if(displayable == this.list) {
                        int selected = this.list.getSelectedIndex();
                        // Rows chosen on the list arrive here; the paging rows are recognized by
                        // comparing their text with the command labels.
                        if (this.list.getString(selected).equals(nextCommand.getText())) {
                                fillList(false);
                        } else if (this.list.getString(selected).equals(prevCommand.getText())) {
                                showPreviousPage();
                        } else if (selected - navOffset >= 0 && locations.hasResults()) {
                                openLocation(parseLocation(((LocationEntry) this.entries.elementAt(selected - navOffset)).getData()));
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.exception("0078 Positionieren fehlgeschlagen!", e);
        }
    }
}
