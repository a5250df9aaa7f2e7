package unnamed;

/**
 * MIDP key codes the canvas hands on for keys that have no game action.
 */
public class KeyCodes
{
    public static final int SOFT_LEFT  = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int STAR       = '*';
    public static final int POUND      = '#';
}
