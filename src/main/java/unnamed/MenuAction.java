package unnamed;

/**
 * A key-bindable command; execute hands it to its MenuActionTarget.
 */
public interface MenuAction {
    String getLabel();

    String getDescription();

    Object execute(Object param);
}
