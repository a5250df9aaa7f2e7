package unnamed;

/**
 * Holds listeners without duplicates. Notifications start disabled, and each dispatch needs a
 * prior call to enableNotifications.
 */
public class Notifier {
    private ObjectList listeners = new ObjectList();
    private boolean notifyEnabled = false;

    public synchronized void addListener(ChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Notifies only when enabled, and disables further notifications until re-enabled.
    public void notifyListeners(Object object) {
        Object[] listeners;

        synchronized (this) {
            if (!notifyEnabled) {
                return;
            }

            listeners = this.listeners.toArray();
            disableNotifications();
        }

        // Iterates a snapshot taken under the lock, so a callback can add listeners without
        // affecting this pass.
        for (int i = listeners.length - 1; i >= 0; --i) {
            if (listeners[i] != null) {
                ((ChangeListener) listeners[i]).onChanged(this, object);
            }
        }
    }

    protected synchronized void enableNotifications() {
        notifyEnabled = true;
    }

    protected synchronized void disableNotifications() {
        notifyEnabled = false;
    }
}
