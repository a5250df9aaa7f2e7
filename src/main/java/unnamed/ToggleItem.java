package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

import fendelor.gui.PropertyViewerMe;

/**
 * A yes/no setting: one check box; the stored value is "true" or "false".
 */
public class ToggleItem extends ChoiceGroup implements ActivatableItem, ItemListener {
    final PropertyViewerMe viewer;
    final PropertySpec info;
    final String key;
    final String name;

    public ToggleItem(PropertyViewerMe viewer, PropertySpec info, String key, String name, String value) {
        super(null, 2, new String[]{name}, null);
        this.viewer = viewer;
        this.info = info;
        this.key = key;
        this.name = name;
        setSelectedIndex(0, "true".equals(value));
        // First, so a tap on the box (which sends the first command) only stores the new state.
        addCommand(PropertyViewerMe.getEditCommand());
        TextItem.addCommands(this);
    }

    public void onCommand(Command c, FormItem item) {
        if (c == PropertyViewerMe.getEditCommand()) {
            activate();
        } else {
            TextItem.handleCommand(viewer, info, key, name, c);
        }
    }

    public void activate() {
        TextItem.store(viewer, info, key, isSelected(0) ? "true" : "false");
    }
}
