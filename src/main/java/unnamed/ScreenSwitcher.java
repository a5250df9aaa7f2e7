package unnamed;

/**
 * A helper class for managing and displaying dialogs.
 */
public class ScreenSwitcher
{
    private Displayable screen         = null;
    private Command     result         = null;                                             // the result
    private Displayable previousScreen = null;
    private boolean     autoHide       = true;

    /**
     * Creates a new ScreenSwitcher. Must not be null.
     * @param screen the widget to switch.
     * @param withCommands if true, the current object can receive commands.
     */
    public ScreenSwitcher(Displayable screen, boolean withCommands)
    {
        // screen must not be null; it is dereferenced below and compared with the current screen
        // in showScreen and hide.
        this.screen = screen;
        if (withCommands)
        {
            // Every command on the screen is routed to setResult.
            this.screen.setCommandListener(new CommandForwarder(this, this));
        }
    }

    public void setAutoHide(boolean autoHide)
    {
        this.autoHide = autoHide;
    }

    /**
     * Displays the current screen.
     */
    public void show()
    {
        showScreen(null);
    }

    public void showScreen(Displayable previous)
    {
        result = null;
        DisplayWrapper d = GuiMaster.getDisplay();
        if (d == null)
        {
            throw new RuntimeException(
                    "0043 show - display == null, did you forget to call \"GuiMaster.setDisplay(...)\"?");
        }

        // store the previous screen
        if (d.getCurrent() != screen && previous == null)
        {
            previousScreen = d.getCurrent();
        }

        if (previous != null)
        {
            previousScreen = previous;
        }

        // show the screen
        d.setCurrent(screen);

        // A failed switch is only logged, not thrown.
        if (d.getCurrent() != screen)
        {
            Log.log("display.getCurrent()!=mWidget");
        }
    }

    /**
     * Hides the screen.
     */
    public void hide()
    {
        DisplayWrapper d = GuiMaster.getDisplay();
        if (d == null)
        {
            throw new RuntimeException(
                    "0044 hide - display == null, did you forget to call \"GuiMaster.setDisplay(...)\"?");
        }
        // hide the screen only if it was set visible
        if (d.getCurrent() == screen)
        {
            d.setCurrent(previousScreen);
            previousScreen = null;
            // Wakes threads waiting on this switcher.
            synchronized (this)
            {
                super.notifyAll();
            }
        }
    }

    /**
     * Sets the selected command, notifies listeners, and finally hides the screen if possible
     */
    public void setResult(Command command)
    {
        result = command;
        if (autoHide)
        {
            hide();
        }
        // Waiters are notified even when autoHide is off or hide found the screen not current.
        synchronized (this)
        {
            super.notifyAll();
        }
    }

}
