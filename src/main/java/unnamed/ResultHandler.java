package unnamed;

/**
 * Gets the data of the entry the user picked.
 */
public interface ResultHandler {
    public void onResult(Object data);
}
