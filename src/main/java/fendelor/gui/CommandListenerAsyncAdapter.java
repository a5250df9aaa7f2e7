/*
 * Runs a command handler on the background executor instead of the calling thread. onCommand
 * stores the command and displayable, sets busy and queues this adapter, and run passes them to
 * the handler. While busy, new commands are dropped, so each adapter runs at most one handler call
 * at a time. A handler exception is shown as an error, using "Fehler" when no message is set.
 */
package fendelor.gui;

import unnamed.BackgroundExecutor;
import unnamed.Command;
import unnamed.CommandHandler;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.Log;

public class CommandListenerAsyncAdapter implements CommandListener, Runnable
{
    private CommandHandler handler;
    private String errorMessage;
    private Command command;
    private Displayable displayable;
    private boolean busy;

    public CommandListenerAsyncAdapter(CommandHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        if (this.handler != null)
        {
            try
            {
                this.handler.handleCommand(this, this.command, this.displayable);
            }
            catch (Exception e)
            {
                Log.showError(this.errorMessage == null ? "Fehler" : this.errorMessage, e);
            }
            // busy is cleared only inside the null check, so with a null handler the first command
            // leaves the adapter busy and later commands are ignored.
            this.busy = false;
        }
    }

    @Override
    public void onCommand(Command command, Displayable displayable)
    {
        if (!this.busy)
        {
            this.busy = true;
            this.errorMessage = null;
            this.command = command;
            this.displayable = displayable;
            BackgroundExecutor.execute(this);
        }
    }
}
