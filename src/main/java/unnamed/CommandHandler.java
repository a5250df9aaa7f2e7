package unnamed;

import fendelor.gui.CommandListenerAsyncAdapter;

/**
 * Carries out a command in the background for a CommandListenerAsyncAdapter.
 */
public interface CommandHandler
{
    void handleCommand(CommandListenerAsyncAdapter adapter, Command command, Displayable displayable) throws Exception;
}
