/*
 * Command listener bound to an Alert; onCommand ignores every command it receives, for any
 * displayable.
 */
package unnamed;

import javax.microedition.lcdui.Alert;

public class AlertListener implements CommandListener
{
    final Alert alert;

    public AlertListener(Alert alert)
    {
        this.alert = alert;
    }

    @Override
    public void onCommand(Command command, Displayable displayable) {}
}
