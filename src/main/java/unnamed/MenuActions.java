package unnamed;

import java.util.Vector;

/**
 * A key-bindable command with its code; every command made is kept in one registry, so the key
 * bindings can list and find them. Running it hands it to its target.
 */
public class MenuActions implements MenuAction {
    private static final Vector registry = new Vector();

    final MenuActionTarget handler;
    public final int code;
    final String label;
    final String description;

    /** A command with the code of an earlier one takes its place. */
    public MenuActions(MenuActionTarget handler, int code, String label, String description) {
        this.handler = handler;
        this.code = code;
        this.label = label;
        this.description = description;
        synchronized (registry) {
            for (int i = 0; i < registry.size(); i++) {
                if (((MenuActions) registry.elementAt(i)).code == code) {
                    registry.setElementAt(this, i);
                    return;
                }
            }
            registry.addElement(this);
        }
    }

    public static int getCount() {
        return registry.size();
    }

    public static MenuAction getByIndex(int index) {
        return (MenuAction) registry.elementAt(index);
    }

    /** The command with code, or null. */
    public static MenuAction getByCode(int code) {
        synchronized (registry) {
            for (int i = 0; i < registry.size(); i++) {
                MenuActions a = (MenuActions) registry.elementAt(i);
                if (a.code == code) return a;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public Object execute(Object param) {
        return handler.onMenuAction(this);
    }

    public String toString() {
        return label;
    }
}
