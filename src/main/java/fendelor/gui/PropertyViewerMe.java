/*
 * Shows the settings as an implicit list of entries, each paired with a property group flag, and
 * opens the chosen group in one shared form that lists the properties whose flags match. Groups
 * and extra commands added through addProperty live in static arrays (PropertySpec.groupIds,
 * PropertySpec.groupCommands and dynamicCommands), so they outlast a single viewer. rebuildList
 * turns these arrays into list entries and screen commands. Showing a group reads the
 * PropertyManager that loadGroups stores, so loadGroups has to run first. On hide the viewer warns
 * once if a changed setting needs a restart, then calls the registered result handler once.
 */
package fendelor.gui;

import java.util.Enumeration;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import unnamed.AboutDialog;
import unnamed.ActivatableItem;
import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Dialogs;
import unnamed.Displayable;
import unnamed.DynamicCommand;
import unnamed.EnumItem;
import unnamed.EnumValidator;
import unnamed.Environment;
import unnamed.FormItem;
import unnamed.GuiMaster;
import unnamed.ItemStateListener;
import unnamed.LoadProfileTask;
import unnamed.Log;
import unnamed.AppContext;
import unnamed.PropertyManager;
import unnamed.PropertySpec;
import unnamed.PropertyResetListener;
import unnamed.ResourceLoader;
import unnamed.Resources;
import unnamed.ResultHandler;
import unnamed.SaveProfileTask;
import unnamed.ScreenPanel;
import unnamed.ShowListener;
import unnamed.TextItem;
import unnamed.ToggleItem;

public class PropertyViewerMe extends List implements CommandListener, ItemStateListener, ShowListener, ScreenPanel {
    private static final Command backCommand = GuiMaster.backButton;

    private static final Command resetCommand = new Command("Reset", 8, 2);

    private static final Command informationCommand = new Command("Information", 8, 3);

    private static final Command editCommand = new Command("Edit", 8, 4);

    private static final Command okCommand = new Command("Ok", 4, 14);

    private static final Command saveProfileCommand = new Command("Profil speichern", 1, 15);

    private static final Command loadProfileCommand = new Command("Profil laden", 1, 16);

    private static final Command selectCommand = new Command("Auswahl", 4, 17);

    private static final Command aboutCommand = new Command("\u00dcber ape@map", 1, 999);

    private static final Command sendErrorCommand = new Command("Fehlerdatei senden", 1, 1000);

    /**
     * Shared by every viewer and kept until resetCache sets it back to null.
     */
    private static Command[] dynamicCommands = null;

    /**
     * How many dynamic commands rebuildList has added to this screen; when this differs from the
     * array length, it adds them again.
     */
    private int dynamicCommandCount;

    private ResultHandler listener;

    private Object listenerData;

    /**
     * Set by checkRestartNeeded and cleared when hide shows the restart dialog.
     */
    private boolean restartRequired = false;

    private PropertyManager properties = null;

    /**
     * The group flag last filled into the form; it stays -1 until a group has been shown.
     */
    private int currentGroup = -1;

    // pairs of list index and property group flag
    private int[] itemIds = new int[32];

    private Form generalForm = null;

    /**
     * When false, Back from the group form closes the viewer instead of returning to the list;
     * every command sets it back to true.
     */
    private boolean closeOnSelect = true;

    /**
     * Static accessors that let code outside the class read the current group and properties and
     * call the private restart check.
     */
    public static int getCurrentGroup(PropertyViewerMe viewer) {
        return viewer.currentGroup;
    }

    public static void checkRestart(PropertyViewerMe viewer, String key, String value) {
        viewer.checkRestartNeeded(key, value);
    }

    public static PropertyManager getProperties(PropertyViewerMe viewer) {
        return viewer.properties;
    }

    public static Command getResetCommand() {
        return resetCommand;
    }

    public static Command getInformationCommand() {
        return informationCommand;
    }

    public static Command getEditCommand() {
        return editCommand;
    }

    public PropertyViewerMe() {
        super("Einstellungen", 3);
        addCommand(backCommand);
        addCommand(aboutCommand);
        // The error file command is offered only when the environment reports an error file.
        if (Environment.getInstance().getErrorFile() != null)
            addCommand(sendErrorCommand);
        addCommand(saveProfileCommand);
        addCommand(loadProfileCommand);
        setSelectCommand(selectCommand);
        setCommandListener(this);
        // The list is filled before the form exists; generalForm is created once and reused for
        // every group.
        rebuildList();
        generalForm = new Form("Allgemein");
        generalForm.addCommand(backCommand);
        generalForm.setItemStateListener(this);
        generalForm.setCommandListener(this);
    }

    public void setListener(ResultHandler listener, Object data) {
        this.listener = listener;
        this.listenerData = data;
    }

    /**
     * Only a property whose spec has bit 8 set in order can require a restart, and only when the
     * new value differs from the stored one; with order 8, stored "a" and new "b", the flag is
     * set. A null value or an unknown key changes nothing, and any exception is swallowed.
     */
    private void checkRestartNeeded(String key, String value) {
        try {
            PropertyManager pmgr = PropertyManager.getInstance();
            PropertySpec info = pmgr.getPropertyInfo(key);
            if (value == null || info == null)
                return;
            if ((info.order & 8) == 0)
                return;
            if (!value.equals(properties.getProperty(key)))
                restartRequired = true;
        } catch (Exception e) {
        }
    }

    public static void resetCache() {
        dynamicCommands = null;
    }

    @Override
    public boolean isItemSelectable(Object item) {
        return false;
    }

    @Override
    public Object addProperty(String name, String screenName, ResultHandler listener, Object listenerData) {
       
        // A null listener means a property group is wanted, and its flag id is returned boxed as
        // an Integer; otherwise the new DynamicCommand itself is returned.
        if (listener == null) {
            return new Integer(addPropertyGroup(name, screenName));
        }
        DynamicCommand cmd;
        if (dynamicCommands == null) {
            dynamicCommands = new Command[] { cmd = new DynamicCommand(name, 1, 99, listener, listenerData) };
        } else {
            // Priorities count up from 99, so the first command gets 99, the second 100 and the
            // third 101; each addition copies the array into one that is a slot longer.
            cmd = new DynamicCommand(name, 1, dynamicCommands.length + 99, listener, listenerData);
            Command[] tmp = new Command[dynamicCommands.length + 1];
            for (int i = 0; i < dynamicCommands.length; i++) {
                tmp[i] = dynamicCommands[i];
            }
            tmp[dynamicCommands.length] = cmd;
            dynamicCommands = tmp;
        }
        rebuildList();
        return cmd;
    }

    @Override
    public void onShow() {
        
    }

    private int addPropertyGroup(String name, String screenName) {
      
        int id;
        // The first group sets both static arrays to single-entry arrays, with id 16384.
        if (PropertySpec.groupIds.length == 0) {
            PropertySpec.groupIds = new int[] { 16384 };
            PropertySpec.groupCommands = new Command[] { new Command(name, screenName, 1, 199) };
            id = PropertySpec.groupIds[0];
            rebuildList();
        } else {
            // Each later id doubles the last one (16384, 32768, 65536), so every group is a single
            // bit usable as a flag; the 18th group reaches 2^31, which wraps to Integer.MIN_VALUE,
            // and a 19th gets 0.
            id = PropertySpec.groupIds[PropertySpec.groupIds.length - 1] * 2;
            int[] tmp = new int[PropertySpec.groupIds.length + 1];
            tmp[PropertySpec.groupIds.length] = id;
            for (int i = 0; i < PropertySpec.groupIds.length; i++) {
                tmp[i] = PropertySpec.groupIds[i];
            }
            PropertySpec.groupIds = tmp;
            Command[] tmpData = new Command[tmp.length];
            // The new entry takes the last slot and the old entries are copied below it, so
            // groupIds[i] stays the id for groupCommands[i]. Priorities go 199, 201, 202.
            tmpData[PropertySpec.groupCommands.length] = new Command(name, screenName, 1, tmpData.length + 199);
            for (int i = 0; i < PropertySpec.groupCommands.length; i++) {
                tmpData[i] = PropertySpec.groupCommands[i];
            }
            PropertySpec.groupCommands = tmpData;
            rebuildList();
        }
        return id;
    }

    public void loadGroups() {
        // This must run before any group is shown, since fillGroup reads these properties.
        properties = PropertyManager.getInstance();
        rebuildList();
    }

    public void rebuildList() {
        int i;
        // This is the 11 fixed entries plus each non-null added group; the entries are rebuilt
        // only while size() is below it.
        int icnt = 11;
        int listSize = (dynamicCommands != null) ? 10 + dynamicCommands.length : 10;
        for (i = 0; i < PropertySpec.groupCommands.length; ++i)
            if (PropertySpec.groupCommands[i] != null) {
                ++listSize;
                ++icnt;
            }
       
        if (size() < icnt) {
            // Entries are cleared and appended again in full, so the pairs in itemIds follow the
            // list order.
            deleteAll();
            // itemIds holds pairs: the even slot gets the value returned by append(...), the odd
            // slot the group flag. 1024 opens the licences. -1 has every bit set and is passed as a
            // group like the others.
            itemIds[0] = append("Lizenzen", ResourceLoader.getImage("lic.png"));
            itemIds[1] = 1024;
            itemIds[2] = append("Karten", ResourceLoader.getImage("l_map.png"));
            itemIds[3] = 16;
            itemIds[4] = append("Track", ResourceLoader.getImage("track.png"));
            itemIds[5] = 2;
            itemIds[6] = append("Wegpunkte", ResourceLoader.getImage("wp.png"));
            itemIds[7] = 4;
            itemIds[8] = append("GPS", ResourceLoader.getImage("gps.png"));
            itemIds[9] = 8;
            itemIds[10] = append("Apemap Verzeichnis", ResourceLoader.getImage("directory.png"));
            itemIds[11] = 2048;
            itemIds[12] = append("Kommunikation", ResourceLoader.getImage("ae_nms.png"));
            itemIds[13] = 32;
            itemIds[14] = append("Anzeige", ResourceLoader.getImage("display.png"));
            itemIds[15] = 256;
            itemIds[16] = append("Statistik", ResourceLoader.getImage("e_stat.png"));
            itemIds[17] = 512;
            itemIds[18] = append("Alle Einstellungen", ResourceLoader.getImage("file.png"));
            itemIds[19] = -1;
            itemIds[20] = append("Plugins", ResourceLoader.getImage("up.png"));
            itemIds[21] = 128;
            // The 11 fixed pairs fill 22 slots; the array grows when the added groups need more
            // than the 32 it starts with.
            listSize = 22;
            // Room is reserved for every groupIds slot, null commands included; with 6 groups, the
            // 32 slots fall short of 22 + 12 = 34, so the array grows to 34 and keeps the 22 fixed
            // slots.
            if (itemIds.length < listSize + 2 * PropertySpec.groupIds.length) {
                int[] grown = new int[listSize + 2 * PropertySpec.groupIds.length];
                System.arraycopy(itemIds, 0, grown, 0, listSize);
                itemIds = grown;
            }
            for (i = 0; i < PropertySpec.groupIds.length; ++i) {
                if (PropertySpec.groupCommands[i] != null) {
                    String name = PropertySpec.groupCommands[i].getText();
                    String iconName = PropertySpec.groupCommands[i].getExtra();
                    // A group command without extra text gets the icon up.png.
                    if (iconName == null)
                        iconName = "up.png";
                    itemIds[listSize] = append(name, ResourceLoader.getImage(iconName));
                    itemIds[listSize + 1] = PropertySpec.groupIds[i];
                    listSize += 2;
                }
            }
        }
      
        // Commands are re-added only when the array has grown since the last pass; with 2 added
        // before and a third added now, all 3 are added again and the count ends at 3.
        if (dynamicCommands == null || dynamicCommandCount == dynamicCommands.length) {
            return;
        }
        dynamicCommandCount = 0;
        for (i = 0; i < dynamicCommands.length; ++i) {
            addCommand(dynamicCommands[i]);
            ++dynamicCommandCount;
        }
    }

    @Override
    public void onCommand(Command cmd, Displayable disp) {
        if (cmd == PropertyViewerMe.selectCommand) {
            // The first even slot matching getSelectedIndex() wins. Its flag 1024 shows the
            // licences; any other flag opens that group. With no match nothing happens.
            int gcmd = getSelectedIndex();
            for (int i = 0; i < itemIds.length; i += 2) {
                if (itemIds[i] == gcmd) {
                    if (itemIds[i + 1] == 1024) {
                        AppContext.getInstance().showLicenses();
                    } else {
                        showGroupAndAppend(itemIds[i + 1], true, getString(gcmd));
                    }
                    break;
                }
            }
        } else if (cmd == PropertyViewerMe.backCommand) {
            // Back on the list itself, or on a group opened with closeOnSelect false, closes the
            // viewer; Back on a group form opened normally returns to the list.
            if (disp == this || !closeOnSelect) {
                hide();
            } else {
                showSelf();
            }
        } else if (cmd == PropertyViewerMe.aboutCommand) {
            AboutDialog.show();
        } else if (cmd == PropertyViewerMe.sendErrorCommand) {
            Log.sendErrorFile();
        } else if (cmd == PropertyViewerMe.saveProfileCommand) {
            // Profile saving and loading run on the background executor, with this viewer handed
            // to the task.
            BackgroundExecutor.execute(new SaveProfileTask(this));
        } else if (cmd == PropertyViewerMe.loadProfileCommand) {
            BackgroundExecutor.execute(new LoadProfileTask(this));
        } else if (cmd instanceof DynamicCommand) {
            DynamicCommand dynCmd = (DynamicCommand) cmd;
            // A dynamic command first hides the viewer, which may show the restart dialog and call
            // the result handler, and then passes its stored data to its own handler.
            hide();
            dynCmd.handler.onResult(dynCmd.data);
        }
        // This is reset after every command, so a false value set by showGroupAndAppend affects
        // only the next command.
        closeOnSelect = true;
    }

    public void showSelf() {
        GuiMaster.getDisplay().setCurrent(this);
    }

    public void showGroup(int group) {
        showGroupAndAppend(group, true, null);
    }

    public void showGroupAndAppend(int group, boolean closeOnSelect, String extra) {
        this.closeOnSelect = closeOnSelect;
        // A null extra keeps whatever title the form had before.
        if (extra != null) {
            generalForm.setTitle(extra);
        }
        fillGroup(properties, group);
        GuiMaster.getDisplay().setCurrent(generalForm);
    }

    @Override
    public void hide() {
        // The restart dialog appears at most once per change, because the flag is cleared right
        // after it; without a pending restart, the main display is only repainted.
        if (restartRequired) {
            Dialogs.showMessage("Diese \u00c4nderung erfordert einen Neustart!", "Die von dir ge\u00e4nderten Einstellungen werden erst wirksam, wenn ape@map neu gestartet wird.\n\nape@map jetzt beenden?",
                    GuiMaster.getCanvas(), true, true);
            restartRequired = false;
        } else {
            GuiMaster.repaint();
        }
        if (listener != null) {
            listener.onResult(listenerData);
            // Clearing the handler makes it run once per setListener call rather than on every
            // hide.
            setListener(null, null);
        }
    }

    private void fillGroup(PropertyManager properties, int group) {
        currentGroup = group;
        rebuildList();
        // The shared form is emptied so that only the properties of this group remain.
        generalForm.deleteAll();
        Enumeration enumeration = properties.getPropertyKeysByFlags(group);
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            try {
                PropertySpec info = properties.getPropertyInfo(key);
                String defValue = properties.getProperty(key);
                boolean hidden = false;
                // Specs with bit 1 set in order, and keys that resolve only to the manager's
                // default spec, are not shown. A failure on one key, such as a missing spec, is
                // logged and the next key is still read.
                if ((info.order & 1) != 0)
                    hidden = true;
                if (info == properties.defaultInfo)
                    hidden = true;
                if (!hidden)
                    addPropertyItem(info, key, defValue);
            } catch (Exception e) {
                Log.error("Loading property \"" + key + "\" failed!", e);
            }
        }
    }

    public void confirmReset(PropertyManager properties, String key) {
        // The reset itself is left to the PropertyResetListener, which receives this viewer, the
        // key and the manager.
        Dialogs.confirm(key, "Willst du diese Eigenschaft wirklich zur\u00fccksetzen??", new PropertyResetListener(this, key, properties));
    }

    @Override
    public void onItemChanged(FormItem item) {
        // Only items implementing ActivatableItem react to a change; other items are ignored.
        if (item instanceof ActivatableItem) {
            ((ActivatableItem) item).activate();
        }
    }

    private void addPropertyItem(PropertySpec info, String key, String defValue) {
       
        // A property without a stored value gets no item.
        if (defValue == null)
            return;
        String name = key;
        if (info != null && info.description != null) {
            name = info.description;
        }
        // An enum validator takes precedence over the value type. A type 2 value with bit 4 set in
        // order is shown as text, booleanLabels[0] for "true" and booleanLabels[1] for anything
        // else; without that bit it becomes a toggle. Every other type gets a text item.
        if (info.getValidator() != null && info.getValidator() instanceof EnumValidator) {
            generalForm.append(new EnumItem(this, info, key, name, defValue));
        } else {
            switch (info.valueType) {
            case 2:
                if ((info.order & 4) != 0) {
                    if (defValue.equals("true")) {
                        generalForm.append(new TextItem(this, info, key, name, Resources.booleanLabels[0]));
                    } else {
                        generalForm.append(new TextItem(this, info, key, name, Resources.booleanLabels[1]));
                    }
                } else {
                    generalForm.append(new ToggleItem(this, info, key, name, defValue));
                }
                break;
            case 1:
                generalForm.append(new TextItem(this, info, key, name, defValue));
                break;
            case 3:
                generalForm.append(new TextItem(this, info, key, name, defValue));
                break;
            default:
                generalForm.append(new TextItem(this, info, key, name, defValue));
            }
        }
    }
}
