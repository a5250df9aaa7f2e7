package unnamed;

/** A map step that may run on the caller's thread (run) or in the background (start). */
abstract class BackgroundTask implements Runnable
{
	protected final MapLayer2D owner;

	BackgroundTask(MapLayer2D owner)
	{
		this.owner = owner;
	}

	protected abstract void work() throws Exception;

	@Override
	public void run()
	{
		try
		{
			work();
		}
		catch (Exception e)
		{
			Log.error("Zoom", e);
		}
		finally
		{
			owner.infoPanel.setAnimating(false);
			owner.infoPanel.setBlocked(false);
			owner.redraw();
		}
	}

	public void start()
	{
		BackgroundExecutor.execute(this);
	}
}
