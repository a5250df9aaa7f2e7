package unnamed;

/**
 * A panel told when it is shown, which says which of its items can be picked.
 */
public interface ShowListener extends ScreenPanel {
    public void onShow();

    public boolean isItemSelectable(Object item);
}
