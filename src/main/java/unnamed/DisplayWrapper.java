package unnamed;

/**
 * The app's display: which screen is shown, through the DisplayManager (manager).
 */
public class DisplayWrapper
{
    public final DisplayManager manager;

    /** Runs posted work on the UI thread. */
    public final android.os.Handler uiQueue = new android.os.Handler(android.os.Looper.getMainLooper());

    public DisplayWrapper(DisplayManager manager)
    {
        this.manager = manager;
    }

    public void setCurrent(Displayable d)
    {
        manager.setCurrent(d);
    }

    public Displayable getCurrent()
    {
        return manager.getCurrent();
    }

    public void show(Displayable d)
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
        return manager;
    }
}
