/*
 * Shows a setting's enum labels as a choice group and preselects the stored index. On activate it
 * stores the selected index as a decimal string through TextItem, which also adds and handles the
 * item's commands.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

import fendelor.gui.PropertyViewerMe;

/**
 * A setting with an EnumValidator: a pop-up of its labels; the stored value is the index.
 */
public class EnumItem extends ChoiceGroup implements ActivatableItem, ItemListener {
    final PropertyViewerMe viewer;
    final PropertySpec info;
    final String key;
    final String name;

    public EnumItem(PropertyViewerMe viewer, PropertySpec info, String key, String name, String value) {
        super(name, 4, ((EnumValidator) info.getValidator()).getLabels(), null);
        this.viewer = viewer;
        this.info = info;
        this.key = key;
        this.name = name;
        try {
            // A stored value that is not a number or lies outside the labels leaves the default
            // selection; for example, "7" with three labels is ignored.
            int index = Integer.parseInt(value);
            if (index >= 0 && index < size()) {
                setSelectedIndex(index, true);
            }
        } catch (NumberFormatException e) {
        }
        TextItem.addCommands(this);
    }

    public void onCommand(Command c, FormItem item) {
        TextItem.handleCommand(viewer, info, key, name, c);
    }

    public void activate() {
        int index = getSelectedIndex();
        // getSelectedIndex gives -1 when nothing is selected, and then nothing is stored.
        if (index >= 0) {
            TextItem.store(viewer, info, key, String.valueOf(index));
        }
    }
}
