package unnamed;

/**
 * Gives a list the font its entries are laid out in.
 */
public interface Decorator
{
    Paint2 getPaint();

    void setPaint(Paint2 font);
}
