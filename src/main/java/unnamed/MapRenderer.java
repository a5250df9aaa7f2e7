package unnamed;

import android.graphics.Canvas;

/**
 * Draws the open layer of the map through a MapView tile grid, keeps the map pixel at the screen
 * centre and turns drags, keys and positions into moves. The subclass is told through onCommand:
 * 1 repaint, 2 tiles are loading, 3 loading finished.
 */
public abstract class MapRenderer implements TileListener
{
	public boolean busy;
	public boolean scrolling;
	protected Layer layer;
	protected Drawable panel;
	protected MapView view;
	private TileRequest[] requests;
	private int centerX, centerY;
	private int zoom = 1;
	private int lastX, lastY;
	private boolean loading;

	public MapRenderer(Layer layer, Drawable panel)
	{
		this.panel = panel;
		open(layer, null);
	}

	public abstract void onCommand(int what);

	@Override
	public void onTileLoaded()
	{
		onCommand(1);
	}

	/** Opens another layer, centred on pos, or else on the same spot of the old layer. */
	public void setLayer(Layer layer, int rotationMode, GeoPosition pos)
	{
		open(layer, pos);
		onCommand(1);
	}

	private void open(Layer layer, GeoPosition pos)
	{
		Layer old = this.layer;
		int cx = layer.width / 2, cy = layer.height / 2;
		if (pos != null && layer.contains(pos))
		{
			int[] p = layer.toPixels(pos);
			cx = p[0];
			cy = p[1];
		}
		else if (old != null)
		{
			GeoPosition c = old.toCoordinates(centerX, centerY);
			if (c != null && layer.contains(c))
			{
				int[] p = layer.toPixels(c);
				cx = p[0];
				cy = p[1];
			}
		}
		if (view != null)
			view.release();
		this.layer = layer;
		requests = null;
		view = new MapView(side(BasePane.width, BasePane.height), side(BasePane.width, BasePane.height), true, false, layer);
		view.setListener(this);
		BasePane.projection = this;
		center(cx, cy);
	}

	/** Takes the new screen size; throws IllegalArgumentException when the layer's tiles cannot fill it. */
	public void resize(int h, int w)
	{
		BasePane.setSize(h, w, null);
		if (layer != null)
		{
			requests = null;
			view.release();
			view = new MapView(side(w, h), side(w, h), true, false, layer);
			view.setListener(this);
			setCenter(centerX, centerY);
		}
	}

	/** The tile grid is square, a side as long as the screen's longer one, so a turned map fills the screen. */
	private static int side(int w, int h)
	{
		return Math.max(1, Math.max(w, h));
	}

	/** Degrees the map is turned clockwise: rotation mode 6 by 90, 3 by 180, 5 by 270. */
	private static int degrees()
	{
		int mode = CompassSensor.getRotationMode();
		return mode == 6 ? 90 : mode == 3 ? 180 : mode == 5 ? 270 : 0;
	}

	public void clear()
	{
		if (view != null)
			view.release();
		view = null;
		layer = null;
		requests = null;
		if (BasePane.projection == this)
			BasePane.projection = null;
	}

	public boolean hasLayer()
	{
		return view != null && layer != null;
	}

	public boolean isReady()
	{
		return view != null;
	}

	public boolean isBusy()
	{
		return busy;
	}

	public boolean isZooming()
	{
		return false;
	}

	/** A map the user opened stays where drags move it; the renderer keeps no lock of its own. */
	public void setLocked(boolean locked)
	{
	}

	public void flush()
	{
		onCommand(1);
	}

	public void resetView()
	{
		onCommand(1);
	}

	public int getZoomLevel()
	{
		return zoom;
	}

	public void setScale(int level)
	{
		zoom = level < 1 ? 1 : level;
		setCenter(centerX, centerY);
	}

	public int getCenterX()
	{
		return centerX;
	}

	public int getCenterY()
	{
		return centerY;
	}

	/** Centres the map on a layer pixel, kept inside the layer. */
	public void setCenter(int x, int y)
	{
		center(x, y);
		onCommand(1);
	}

	private void center(int x, int y)
	{
		if (layer != null)
		{
			x = x < 0 ? 0 : (x > layer.width ? layer.width : x);
			y = y < 0 ? 0 : (y > layer.height ? layer.height : y);
		}
		centerX = x;
		centerY = y;
		BasePane.originX = centerX - BasePane.width / (2 * zoom);
		BasePane.originY = centerY - BasePane.height / (2 * zoom);
	}

	public boolean scrollTo(int x, int y, boolean animated)
	{
		int ox = centerX, oy = centerY;
		setCenter(x, y);
		return ox != centerX || oy != centerY;
	}

	public void panTo(int x, int y, boolean animated)
	{
		setCenter(x, y);
	}

	public void moveTo(int x, int y, boolean gps)
	{
		setCenter(x, y);
	}

	/** Centres the map on pos; returns its pixel, or null when the layer does not show it. */
	public int[] locate(GeoPosition pos)
	{
		if (layer == null || !layer.contains(pos))
			return null;
		int[] p = layer.toPixels(pos);
		setCenter(p[0], p[1]);
		return p;
	}

	public GeoPosition getCenterPosition()
	{
		return layer != null ? layer.toCoordinates(centerX, centerY) : null;
	}

	/** Layer pixel of a position. */
	public int[] toPixels(GeoPosition pos)
	{
		return layer.toPixels(pos);
	}

	/** Position of a layer pixel, as toPixels gives it. */
	public GeoPosition toPosition(int x, int y)
	{
		return layer.toCoordinates(x, y);
	}

	public boolean pointerPressed(int x, int y)
	{
		lastX = x;
		lastY = y;
		return hasLayer();
	}

	public void pointerDragged(int x, int y)
	{
		if (!hasLayer())
			return;
		scrolling = true;
		// a move on the turned screen, turned back onto the map
		int dx = (x - lastX) / zoom, dy = (y - lastY) / zoom, d = degrees();
		int mx = d == 90 ? dy : d == 180 ? -dx : d == 270 ? -dy : dx;
		int my = d == 90 ? -dx : d == 180 ? -dy : d == 270 ? dx : dy;
		setCenter(centerX - mx, centerY - my);
		lastX = x;
		lastY = y;
	}

	public void pointerReleased(int x, int y)
	{
		pointerDragged(x, y);
		scrolling = false;
		onCommand(1);
	}

	/** Scrolls by game action: 1 up, 6 down, 2 left, 5 right. Returns 1 when moved, -1 for other keys. */
	public int scrollByAction(int action, int key)
	{
		return scrollBy(action, BasePane.height / 4) ? 1 : -1;
	}

	/** Repeated scrolling while a key is held. */
	public void scrollByKey(int key, int unused, int step)
	{
		int action = GuiMaster.getInstance().canvas != null ? GuiMaster.getInstance().canvas.getGameAction(key) : 0;
		scrolling = true;
		scrollBy(action, step);
	}

	private boolean scrollBy(int action, int d)
	{
		d /= zoom;
		switch (action)
		{
		case 1:
			setCenter(centerX, centerY - d);
			return true;
		case 6:
			setCenter(centerX, centerY + d);
			return true;
		case 2:
			setCenter(centerX - d, centerY);
			return true;
		case 5:
			setCenter(centerX + d, centerY);
			return true;
		default:
			return false;
		}
	}

	/** A picture of the screen as it is now, for the info panel's animation. */
	public Transition createTransition(int mode, int heading, boolean center, int iconX, boolean unused)
	{
		try
		{
			Icon image = Icon.create(BasePane.width, BasePane.height);
			paint(image.getGraphics());
			return new Transition(image);
		}
		catch (Exception e)
		{
			Log.error("Transition", e);
			return null;
		}
	}

	/** Draws the tiles; false when nothing could be drawn. */
	public boolean paint(Graphics g)
	{
		if (!hasLayer())
			return false;
		Canvas c = g.canvas;
		int saved = -1;
		// The square grid is centred on the screen and turned about its centre; the map layer
		// magnifies the picture about the centre for the zoom level (AlphaGraphics.setLevel).
		int ex = (side(BasePane.width, BasePane.height) - BasePane.width) / 2;
		int ey = (side(BasePane.width, BasePane.height) - BasePane.height) / 2;
		if (c != null)
		{
			saved = c.save();
			c.rotate(degrees(), BasePane.width / 2f, BasePane.height / 2f);
			c.translate(-ex, -ey);
		}
		boolean drawn = false;
		try
		{
			int vx = centerX - BasePane.width / 2 - ex, vy = centerY - BasePane.height / 2 - ey;
			requests = view.getTileRequests(vx, vy, requests);
			if (requests == null)
				return false;
			boolean small = view.tileCount != 0;
			boolean missing = false;
			for (int i = 0; i < requests.length; i++)
			{
				TileRequest r = requests[i];
				if (r == null)
					continue;
				if (r.image == null || r.image.isRecycled())
				{
					missing = true;
					g.setColor(0xD8D8D8);
					g.fillRect(r.dstX, r.dstY, r.width, r.height);
					continue;
				}
				if (small)
					g.drawImage(r.image, r.dstX, r.dstY, 20);
				else
					g.drawRegion(r.image, r.srcX, r.srcY, r.width, r.height, 0, r.dstX, r.dstY, 20);
				drawn = true;
			}
			if (missing != loading)
			{
				loading = missing;
				onCommand(missing ? 2 : 3);
			}
		}
		finally
		{
			if (saved >= 0)
				c.restoreToCount(saved);
		}
		return drawn;
	}

	/** Draws what lies over the map: the panel. */
	public void drawLayer(Graphics g)
	{
		if (panel != null)
			panel.draw(g);
	}
}
