package unnamed;

/**
 * A panel of the app that plugins add entries to: a menu bar or the settings list.
 */
public interface ScreenPanel
{
    /**
     * Adds an entry; choosing it hands data to handler. The settings list makes an entry without
     * a handler a settings group and returns its id as an Integer.
     *
     * @return the entry
     */
    Object addProperty(String label, String icon, ResultHandler handler, Object data);
}
