package unnamed;

import javax.microedition.midlet.MIDlet;

import android.widget.Toast;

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

    /**
     * Shows a notification as an entry of the main menu; choosing it hands data to handler.
     */
    public Object showNotification(String text, String icon, ResultHandler handler, Object data) {
        return AppContext.getInstance().getMainMenu().addProperty(text, icon, handler, data);
    }

    public boolean isShowing(Object entry) {
        TabBar menu = AppContext.getInstance().getMainMenu();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItem(i) == entry) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows text to the user for a moment: as a short toast for line 1, a longer one above.
     */
    public void show(final String text, final int line) {
        final MIDlet midlet = MIDlet.app;
        if (midlet != null && text != null) {
            midlet.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(midlet, text, line > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void refresh() {
        AppContext.getInstance().getMainMenu().relayout();
    }

    protected synchronized void enableNotifications() {
        notifyEnabled = true;
    }

    protected synchronized void disableNotifications() {
        notifyEnabled = false;
    }
}
