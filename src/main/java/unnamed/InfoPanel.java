package unnamed;

/**
 * The panel of the map screen that shows an icon with a text (the logo while no map is open, the
 * map's name after a switch) and animates the picture of the map while the map or layer changes:
 * from one scale to another, or following a two-finger pinch that picks the layer (status).
 */
public class InfoPanel implements Drawable
{
	/** An icon with its text, centred on the panel. */
	public static class Badge
	{
		public int x, y;
		Icon image;
		String text;

		public void paint(Graphics g)
		{
			if (image != null)
				g.drawImage(image, x, y, 3);
			if (text != null)
			{
				g.setFont(GuiMaster.fontMediumBold);
				g.setColor(0x202020);
				g.drawString(text, x, y + (image != null ? image.getHeight() / 2 + 4 : 0), 17);
			}
		}
	}

	public Badge icon;
	public boolean animating, locked;
	public int level, status;
	protected final LayerListener owner;
	protected int width, height;
	private boolean visible = true, showing;
	private Runnable callback;
	private Transition transition;
	private float fromScale, toScale, scale = 1;
	private long start;
	private float[] points;
	private int pinchSpan;

	public InfoPanel(LayerListener owner, int h, int w)
	{
		this.owner = owner;
		setSize(h, w);
	}

	public void setSize(int h, int w)
	{
		height = h;
		width = w;
		if (icon != null)
		{
			icon.x = w / 2;
			icon.y = h / 2;
		}
	}

	public void setIconAndText(String image, String text)
	{
		if (image == null && text == null)
		{
			icon = null;
			return;
		}
		Badge b = new Badge();
		b.image = image != null ? ResourceLoader.loadImage(image) : null;
		b.text = text;
		b.x = width / 2;
		b.y = height / 2;
		icon = b;
	}

	public boolean isIconReady()
	{
		return icon != null && icon.image != null;
	}

	public boolean isBusy()
	{
		return transition != null;
	}

	public void setCallback(Runnable callback)
	{
		this.callback = callback;
	}

	/** Animates the picture from scale from to scale to over 400 ms. */
	public void startTransition(Transition t, float from, float to)
	{
		transition = t;
		points = null;
		fromScale = from;
		toScale = to;
		scale = from;
		start = System.currentTimeMillis();
		owner.repaint();
	}

	/** Lets a pinch scale the picture; points[n] is the pixel length of 100 pixels of layer n. */
	public void startTransition(Transition t, float[] points)
	{
		transition = t;
		this.points = points;
		scale = 1;
		pinchSpan = 0;
	}

	public void setAnimating(boolean showing)
	{
		this.showing = showing;
	}

	public void setBlocked(boolean blocked)
	{
		locked = blocked;
	}

	@Override
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	/** Ends the display of the map's name. */
	public void finish()
	{
		showing = false;
		owner.repaint();
	}

	public boolean isHitRect(int x, int y, int w, int h)
	{
		return !locked && w > 0 && h > 0;
	}

	/** The two fingers of a pinch are at (x, y) and (x2, y2). */
	public void onPress(int x, int y, int x2, int y2)
	{
		pinchSpan = span(x, y, x2, y2);
	}

	/** The pinch ends with the fingers at (x, y) and (x2, y2): status is the layer it picks. */
	public void onDrag(int x, int y, int x2, int y2)
	{
		if (transition == null || pinchSpan <= 0)
			return;
		scale = span(x, y, x2, y2) / (float) pinchSpan;
		if (points != null)
		{
			double best = Double.MAX_VALUE;
			for (int n = 0; n < points.length; n++)
			{
				double d = Math.abs(Math.log(scale) - Math.log(100 / points[n]));
				if (points[n] > 0 && d < best)
				{
					best = d;
					status = n;
				}
			}
		}
		end();
	}

	private static int span(int x, int y, int x2, int y2)
	{
		return (int) Math.sqrt((double) (x2 - x) * (x2 - x) + (double) (y2 - y) * (y2 - y));
	}

	public void onRelease(int x, int y, int w, int h)
	{
		end();
	}

	private void end()
	{
		transition = null;
		animating = false;
		Runnable r = callback;
		callback = null;
		if (r != null)
			GuiMaster.runOnUiThread(r);
		owner.repaint();
	}

	/** The panel alone: the transition picture, or the icon and text on a plain background. */
	public void paint(Graphics g)
	{
		if (transition != null)
		{
			if (points == null)
			{
				float p = (System.currentTimeMillis() - start) / 400f;
				scale = fromScale + (toScale - fromScale) * (p > 1 ? 1 : p);
				if (p >= 1)
				{
					end();
					return;
				}
				owner.repaint();
			}
			g.setColor(0xE0E0E0);
			g.fillRect(0, 0, width, height);
			if (transition.image != null && g.canvas != null)
			{
				int saved = g.canvas.save();
				g.canvas.scale(scale, scale, width / 2f, height / 2f);
				g.drawImage(transition.image, 0, 0, 20);
				g.canvas.restoreToCount(saved);
			}
			return;
		}
		if (!visible)
			return;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		if (icon != null)
			icon.paint(g);
	}

	/** Over the map: the map's name while it is shown. */
	@Override
	public boolean draw(Graphics g)
	{
		if (!visible || !showing || icon == null || icon.text == null)
			return false;
		g.setFont(GuiMaster.fontMediumBold);
		int h = GuiMaster.fontMediumBold.getHeight() + 8;
		g.setColor(0xFFFFFF);
		g.fillRect(0, height - h, width, h);
		g.setColor(0x202020);
		g.drawString(icon.text, width / 2, height - h + 4, 17);
		return true;
	}
}
