package unnamed;

/**
 * The menu that holds MenuItems and lends its font to their sub menus.
 */
public interface MenuOwner extends Decorator
{
    boolean isActive();

    void setActive(boolean active);
}
