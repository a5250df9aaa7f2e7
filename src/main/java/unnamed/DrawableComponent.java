package unnamed;

/**
 * A menu of the map screen that opens over the map and takes touches while open.
 */
public interface DrawableComponent
{
    /** Draws the menu; true while it is open, so what it covers is not drawn. */
    boolean paintMenuBar(Graphics g);

    boolean isActive();

    void setOpen(boolean open);

    boolean containsPoint(int x, int y);

    boolean handlePress(int x, int y);

    boolean handleRelease(int x, int y);

    int getBarHeight();

    /** Lays the menu out again for the current screen, e.g. after items were shown or hidden. */
    void refresh();

    void setSize(int width, int height);
}
