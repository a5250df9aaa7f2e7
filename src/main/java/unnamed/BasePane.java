package unnamed;

import java.util.Vector;

/**
 * A part of the map screen drawn over the map (reticle, download area). The statics hold the map
 * screen's geometry: its size, centre, the map pixel at its top left corner and the scale.
 */
public abstract class BasePane
{
	public static int centerX, centerY, width, height, inset, fullWidth, fullHeight, offset;
	public static boolean blinkState, blinkPending, repaintFlag;
	public static float metersPerPixel;
	/** Map pixel at the screen's top left corner, set by the renderer. */
	static int originX, originY;
	/** The open map's renderer: map pixels and screen points to positions. */
	public static MapRenderer projection;
	private static Vector panes = new Vector();

	public int paneWidth, paneHeight, offsetY, dragX, dragY;
	public boolean painted, active;
	protected int scale = 1;
	private boolean visible;

	protected BasePane()
	{
		paneWidth = width;
		paneHeight = height;
		panes.addElement(this);
	}

	/** The map screen's size; the pane given (or none) and all others take it. */
	public static void setSize(int h, int w, BasePane pane)
	{
		width = w;
		height = h;
		centerX = w / 2;
		centerY = h / 2;
		inset = 0;
		for (int i = 0; i < panes.size(); i++)
		{
			BasePane p = (BasePane) panes.elementAt(i);
			p.paneWidth = w;
			p.paneHeight = h;
		}
	}

	/** The whole display's size. */
	public static void setScreenSize(int w, int h)
	{
		fullWidth = w;
		fullHeight = h;
	}

	public static int getTileX()
	{
		return originX;
	}

	public static int getTileY()
	{
		return originY;
	}

	public int getX()
	{
		return originX;
	}

	public int getY()
	{
		return originY;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/** The digital zoom level of the map. */
	public void setScale(int level)
	{
		scale = level;
	}

	public abstract void reset();

	public abstract boolean draw(Graphics g);

	public boolean onPressed(int x, int y)
	{
		return false;
	}

	public boolean onDragged(int x, int y)
	{
		return false;
	}

	public boolean onReleased(int x, int y)
	{
		return false;
	}

	public boolean isInteractive()
	{
		return false;
	}
}
