package unnamed;

/**
 * A part of the map screen that draws itself over the map and can be hidden.
 */
public interface Drawable
{
    /** @return true when something was drawn */
    boolean draw(Graphics g);

    void setVisible(boolean visible);

    boolean isVisible();
}
