package unnamed;

/**
 * Gives a list the font its entries are laid out in.
 */
public interface Decorator
{
    Font getPaint();

    void setPaint(Font font);
}
