package unnamed;

/**
 * Loads the tiles of a MapView's margin on a background thread, so that they are cached before
 * they scroll into view.
 */
public class RenderQueue implements Runnable
{
	public boolean busy;
	private final MapView view;
	private final int[] cols, rows;
	private int count;
	private boolean suspended, running;

	public RenderQueue(MapView view, int capacity)
	{
		this.view = view;
		cols = new int[capacity];
		rows = new int[capacity];
	}

	public int capacity()
	{
		return cols.length;
	}

	/** Queues a tile; 1 when it was added. */
	public synchronized int add(int col, int row)
	{
		if (count >= cols.length || contains(col, row))
			return 0;
		cols[count] = col;
		rows[count] = row;
		count++;
		return 1;
	}

	public synchronized boolean contains(int col, int row)
	{
		for (int i = 0; i < count; i++)
			if (cols[i] == col && rows[i] == row)
				return true;
		return false;
	}

	public synchronized void clear()
	{
		count = 0;
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	/** Stops loading until start is called again, while the view loads a tile itself. */
	public synchronized void suspend()
	{
		suspended = true;
	}

	public synchronized void start()
	{
		suspended = false;
		if (!running && count > 0)
		{
			running = true;
			BackgroundExecutor.execute(this);
		}
	}

	public synchronized void stop()
	{
		count = 0;
	}

	/** Loads every queued tile on the calling thread. */
	public void drain()
	{
		for (int[] t; (t = next()) != null;)
			load(t);
	}

	private synchronized int[] next()
	{
		if (count == 0 || suspended)
			return null;
		int[] t = { cols[0], rows[0] };
		count--;
		System.arraycopy(cols, 1, cols, 0, count);
		System.arraycopy(rows, 1, rows, 0, count);
		return t;
	}

	private void load(int[] t)
	{
		busy = true;
		try
		{
			view.loadTile(t[0], t[1], false);
		}
		catch (Exception e)
		{
			Log.error("load Image Err", e);
		}
		finally
		{
			busy = false;
		}
	}

	@Override
	public void run()
	{
		try
		{
			drain();
		}
		finally
		{
			synchronized (this)
			{
				running = false;
			}
		}
	}
}
