package unnamed;

/**
 * The app's display: which screen is shown, through the DisplayManager (current).
 */
public class DisplayWrapper
{
    public final DisplayManager current;

    /** Runs posted work on the UI thread. */
    public final android.os.Handler uiQueue = new android.os.Handler(android.os.Looper.getMainLooper());

    public DisplayWrapper(DisplayManager manager)
    {
        this.current = manager;
    }

    public void setCurrent(Displayable d)
    {
        current.setCurrent(d);
    }

    public Displayable getCurrent()
    {
        return current.getCurrent();
    }

    public void show(Displayable d)
    {
        setCurrent(d);
    }

    public void a(Displayable d)
    {
        setCurrent(d);
    }

    /** Gives the shown screen this command listener. */
    public void setCommandListener(CommandListener listener)
    {
        Displayable d = getCurrent();
        if (d != null)
        {
            d.setCommandListener(listener);
        }
    }

    /** The display device, on which the backlight is controlled. */
    public DisplayManager getNativeDisplay()
    {
        return current;
    }
}
