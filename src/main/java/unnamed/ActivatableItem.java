package unnamed;

/**
 * A settings item that stores its value when the user has changed it.
 */
public interface ActivatableItem {
    public void activate();
}
