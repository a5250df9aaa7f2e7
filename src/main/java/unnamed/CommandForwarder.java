/*
 * Forwards every command fired on the Displayable it listens to into target's setResult, which
 * records the command and may hide the screen.
 */
package unnamed;

class CommandForwarder implements CommandListener
{
    final ScreenSwitcher owner;
    ScreenSwitcher       target = null;

    public CommandForwarder(ScreenSwitcher screenSwitcher, ScreenSwitcher target)
    {
        owner = screenSwitcher;
        this.target = target;
    }

    @Override
    public void onCommand(Command c, Displayable d)
    {
        target.setResult(c);
    }
}
