package unnamed;

/**
 * How the display signals an event to the user: a vibration of a set length.
 */
public class ScreenType
{
    /** The GPS signal: a short vibration. */
    public static final ScreenType DEFAULT = new ScreenType(200);

    private final int length;

    private ScreenType(int length)
    {
        this.length = length;
    }

    public void apply(DisplayManager display)
    {
        display.vibrate(length);
    }
}
