/*
 * Timer task that, when the timer fires, hands its runnable to GuiMaster.runOnUiThread, so delayed
 * work still runs on the UI thread.
 */
package unnamed;

import java.util.TimerTask;

class DelayedTask extends TimerTask
{
    final GuiMaster owner;
    final Runnable task;

    DelayedTask(GuiMaster guiMaster, Runnable runnable)
    {
        owner = guiMaster;
        task = runnable;
    }

    @Override
    public void run()
    {
        GuiMaster.runOnUiThread(task);
    }
}
