package unnamed;

/**
 * Told by PropertyManager when a property that names it in its spec has been changed.
 */
public interface ChangeCallback {
    public void onValueChanged(String key);
}
