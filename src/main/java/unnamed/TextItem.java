package unnamed;

import javax.microedition.lcdui.StringItem;

import fendelor.gui.MyGetValueDialog;
import fendelor.gui.PropertyViewerMe;

/**
 * A setting shown as "name value". Unless its spec's order has bit 4 (read-only), tapping it or
 * "Edit" opens an input for a new value, which its validator must accept. All property items
 * offer "Reset" and "Information".
 */
public class TextItem extends StringItem implements ActivatableItem, ItemListener {
    final PropertyViewerMe viewer;
    final PropertySpec info;
    final String key;
    final String name;
    private String value;
    private ItemStateListener stateListener;

    public TextItem(PropertyViewerMe viewer, PropertySpec info, String key, String name, String value) {
        super(name, value);
        this.viewer = viewer;
        this.info = info;
        this.key = key;
        this.name = name;
        this.value = value;
        if ((info.order & 4) == 0) {
            addCommand(PropertyViewerMe.getEditCommand());
        }
        addCommands(this);
    }

    /** Adds "Reset" and "Information" and makes item hear its commands. */
    static void addCommands(FormItem item) {
        item.addCommand(PropertyViewerMe.getResetCommand());
        item.addCommand(PropertyViewerMe.getInformationCommand());
        item.setItemCommandListener((ItemListener) item);
    }

    public void setItemStateListener(ItemStateListener l) {
        stateListener = l;
    }

    public void onCommand(Command c, FormItem item) {
        if (c == PropertyViewerMe.getEditCommand()) {
            new EditDialog(this).show();
        } else {
            handleCommand(viewer, info, key, name, c);
        }
    }

    /** Reset asks and brings back the default; Information shows the description. */
    static void handleCommand(PropertyViewerMe viewer, PropertySpec info, String key, String name, Command c) {
        PropertyManager properties = PropertyViewerMe.getProperties(viewer);
        if (c == PropertyViewerMe.getResetCommand()) {
            viewer.confirmReset(properties, key);
        } else if (c == PropertyViewerMe.getInformationCommand()) {
            String text = name + "\n\n" + (info.key != null && !info.key.equals(name) ? info.key + "\n\n" : "")
                    + "Typ: " + info.getTypeName() + "\nWert: " + properties.getProperty(key)
                    + (info.defaultValue != null ? "\nStandard: " + info.defaultValue : "");
            Dialogs.showInfo("Information", text);
        }
    }

    /**
     * Stores value when the validator accepts it and it differs from the stored one; a refused
     * value is explained. False when nothing was stored.
     */
    static boolean store(PropertyViewerMe viewer, PropertySpec info, String key, String value) {
        PropertyManager properties = PropertyViewerMe.getProperties(viewer);
        if (value.equals(properties.getProperty(key))) {
            return false;
        }
        if (!info.isValid(value)) {
            String why = info.getValidator().getErrorMessage();
            Dialogs.showInfo("Ung\u00fcltiger Wert", why != null ? why : value);
            return false;
        }
        PropertyViewerMe.checkRestart(viewer, key, value);
        properties.setProperty(key, value);
        return true;
    }

    public void activate() {
        if (store(viewer, info, key, value)) {
            setText(value);
        } else {
            value = PropertyViewerMe.getProperties(viewer).getProperty(key);
            setText(value);
        }
    }

    /** The input for a new value; "Ok" takes it. */
    static final class EditDialog extends MyGetValueDialog {
        final TextItem item;

        EditDialog(TextItem item) {
            super(item.name, item.name, item.value, 255, item.info.valueType == 3 ? 2 : 1);
            this.item = item;
        }

        public void onCommand(Command c, Displayable d) {
            restorePreviousScreen();
            if (c == okCommand) {
                item.value = getValue();
                if (item.stateListener != null) {
                    item.stateListener.onItemChanged(item);
                } else {
                    item.activate();
                }
            }
        }
    }
}
