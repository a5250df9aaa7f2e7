package unnamed;

/** Taps on the map: the last tapped map pixel waits to be confirmed as a chosen point. */
public class TrackerLayer
{
	public boolean paused;
	public int pendingIndex = -1;
	private boolean enabled = true;
	private Layer layer;
	private int scale = 1;
	private int[] pending;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void reset()
	{
		pending = null;
		pendingIndex = -1;
	}

	public void setLayer(Layer layer)
	{
		this.layer = layer;
		reset();
	}

	public void setScale(int level)
	{
		scale = level;
	}

	/** Takes a tap when enabled and a track is being drawn (pendingIndex set). */
	public boolean handlePress(int x, int y)
	{
		if (!enabled || layer == null || pendingIndex < 0)
			return false;
		pending = new int[] { BasePane.originX + x / scale, BasePane.originY + y / scale };
		return true;
	}

	/** True once for each tap taken. */
	public boolean confirm()
	{
		boolean had = pending != null;
		if (had)
			pendingIndex++;
		pending = null;
		return had;
	}

	public boolean isActive()
	{
		return enabled && pendingIndex >= 0;
	}

	public void draw(Graphics g, int tx, int ty)
	{
		if (pending == null)
			return;
		g.setColor(0x0090FF);
		g.fillArc((pending[0] - tx) * scale - 6, (pending[1] - ty) * scale - 6, 12, 12, 0, 360);
	}
}
