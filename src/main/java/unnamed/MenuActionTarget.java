package unnamed;

/**
 * Runs the Command2 commands it created.
 */
public interface MenuActionTarget {
    Object onMenuAction(Command2 action);
}
