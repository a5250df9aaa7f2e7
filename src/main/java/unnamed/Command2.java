package unnamed;

/**
 * A key-bindable command; execute hands it to its MenuActionTarget.
 */
public interface Command2 {
    String getLabel();

    String getDescription();

    Object execute(Object param);
}
