package unnamed;

/**
 * The track laid over the map (a loaded route): drawn as a line in its colour, with the route's
 * first waypoint as its target. The subclass is told when loading starts and ends and of messages.
 */
public abstract class RouteController
{
	public Track locationTrack;
	public boolean paused, noHeading = true, noBearing = true;
	public int bearing;
	protected final MapRenderer dataSource;
	protected final int[] color;
	private boolean visible, active, locked, labeled, cached, dirty;
	private int displayMode, progress = -1, scale = 1;

	public RouteController(MapRenderer dataSource, int[] color)
	{
		this.dataSource = dataSource;
		this.color = color;
	}

	public void onLoading(boolean loading)
	{
	}

	public abstract void onMessage(String message);

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/** GPS fix quality, -1 without a fix. */
	public void setProgress(int quality)
	{
		progress = quality;
	}

	public boolean isRouting()
	{
		return active && locationTrack != null;
	}

	public boolean isBlocked()
	{
		return locked;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public void resetState()
	{
		progress = -1;
		noHeading = true;
		noBearing = true;
	}

	public void setDisplayMode(int mode)
	{
		displayMode = mode;
	}

	public Track getTrack()
	{
		return locationTrack;
	}

	public Waypoint getWaypoint()
	{
		return locationTrack != null ? locationTrack.getPoint(0) : null;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/** Takes a track; false when there is none or it has no points. */
	public boolean setTrack(Track track)
	{
		locationTrack = track;
		boolean ok = track != null && track.size() > 0;
		visible = ok;
		return ok;
	}

	public void onPressed(int x, int y)
	{
	}

	public void onReleased(int x, int y)
	{
		dataSource.flush();
	}

	public void onDragged(int x, int y)
	{
	}

	public void handleKey(int action, int key)
	{
		dataSource.flush();
	}

	public void setScale(int level)
	{
		scale = level;
	}

	public void setLabeled(boolean labeled)
	{
		this.labeled = labeled;
	}

	public void setCached(boolean cached)
	{
		this.cached = cached;
	}

	/** Ends a load of the track (TrackLoadTask): the track stays and is drawn anew. */
	public void cleanup()
	{
		dirty = false;
		onLoading(false);
	}

	/** Draws the track; true when a GPS position was drawn on it as well (never here). */
	public boolean draw(Graphics g, boolean full, int tx, int ty)
	{
		if (locationTrack != null && !paused)
			TrackRenderer.drawTrack(g, locationTrack, color, tx, ty, scale);
		return false;
	}

	public void drawFull(Graphics g)
	{
	}
}
