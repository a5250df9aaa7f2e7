/*
 * Callback that Notifier.notifyListeners invokes with the notifier itself and the data it was
 * given.
 */
package unnamed;

public interface ChangeListener {
    public void onChanged(Notifier notifier, Object data);
}
