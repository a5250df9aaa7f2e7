package unnamed;

/**
 * The header pane of the map screen: lines of information and a menu of entries below them.
 */
public interface InfoDisplay
{
    void setVisible(boolean visible);

    /** Shows text in block line (0 header, 1 body; negative selects the block); null clears it. */
    void showInfo(String text, int line);

    /** @return the entry, to be passed to removeMenuItem */
    Object addMenuItem(String label, String icon, ResultHandler action, Object data);

    boolean removeMenuItem(Object item);
}
