package unnamed;

/**
 * Runs the MenuAction commands it created.
 */
public interface MenuActionTarget {
    Object onMenuAction(MenuAction action);
}
