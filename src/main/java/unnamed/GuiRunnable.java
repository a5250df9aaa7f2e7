/*
 * Reposts its runnable to the UI thread whenever it is run, from any thread.
 */
package unnamed;

final class GuiRunnable implements Runnable
{
    final Runnable task;

    GuiRunnable(Runnable runnable)
    {
        task = runnable;
    }

    @Override
    public void run()
    {
        GuiMaster.runOnUiThread(task);
    }
}
