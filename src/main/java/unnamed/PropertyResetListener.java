/*
 * On the yes command, writes a property's default value back and shows the viewer's current group
 * again; any other command does nothing.
 */
package unnamed;

import fendelor.gui.PropertyViewerMe;

/**
 * On yes, sets a property back to its default value and shows its group again.
 */
public class PropertyResetListener implements CommandListener {
    final PropertyViewerMe viewer;
    final String key;
    final PropertyManager properties;

    public PropertyResetListener(PropertyViewerMe viewer, String key, PropertyManager properties) {
        this.viewer = viewer;
        this.key = key;
        this.properties = properties;
    }

    public void onCommand(Command c, Displayable d) {
        if (c != Dialogs.yesCommand) return;
        String value = properties.getPropertyInfo(key).defaultValue;
        // A property without a default keeps its value, but its group is still shown again;
        // checkRestart runs before the new value is stored.
        if (value != null) {
            PropertyViewerMe.checkRestart(viewer, key, value);
            properties.setProperty(key, value);
        }
        viewer.showGroup(PropertyViewerMe.getCurrentGroup(viewer));
    }
}
