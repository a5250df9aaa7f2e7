/*
 * Holds the track to draw and joins its points with DrawUtil lines in the first given colour, or
 * red when none is given; nothing is drawn while paused or without a track. Points are shifted by
 * the map offset, then multiplied by the scale level.
 */
package unnamed;

/** Draws the recorded track ("Spur") over the map. */
public class TrackRenderer
{
	public boolean paused;
	private final MapRenderer dataSource;
	private final int[] color;
	private Track track;
	private boolean visible = true;
	private int scale = 1;

	public TrackRenderer(MapRenderer dataSource, int[] color)
	{
		this.dataSource = dataSource;
		this.color = color;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setLayer(Layer layer)
	{
		if (track != null && layer != null)
			track.setLayer(layer);
	}

	public void setTrack(Track track)
	{
		this.track = track;
	}

	public void reset()
	{
		dataSource.flush();
	}

	public void setScale(int level)
	{
		scale = level;
	}

	public void draw(Graphics g, boolean full, int tx, int ty)
	{
		draw(g, tx, ty);
	}

	public void draw(Graphics g, int tx, int ty)
	{
		if (track != null && !paused)
			drawTrack(g, track, color, tx, ty, scale);
	}

	/** The track's points as a line; tx, ty is the map pixel at the screen's top left corner. */
	static void drawTrack(Graphics g, Track track, int[] color, int tx, int ty, int scale)
	{
		int n = track.size();
		g.setColor(color != null && color.length > 0 ? color[0] : 0xFF0000);
		int lx = 0, ly = 0;
		for (int i = 0; i < n; i++)
		{
			Waypoint w = track.getPoint(i);
			// Offset first, then scale: a point at map pixel 120 with tx 100 and scale 2 lands at
			// screen x 40.
			int x = (w.posX - tx) * scale, y = (w.posY - ty) * scale;
			// The first point only sets the start, so a track of one point draws no line.
			if (i > 0)
				DrawUtil.drawLine(g, lx, ly, x, y, 3);
			lx = x;
			ly = y;
		}
	}
}
