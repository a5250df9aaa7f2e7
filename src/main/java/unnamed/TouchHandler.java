package unnamed;

/**
 * The touch zone in the bottom right corner of the map screen (left of it lie the scale bar's
 * loupes and the statistics button) that opens the menu panel, marked by a handle while the panel
 * is closed. mode is 0 without touch input, 1 upright and 2 landscape.
 */
class TouchHandler
{
	public int mode;
	private int width, height, zone;

	TouchHandler(MapGuiLayer map)
	{
	}

	public void resize(int width, int height)
	{
		this.width = width;
		this.height = height;
		zone = Math.max(24, Math.min(width, height) / 8);
		mode = GuiMaster.getInstance().canvas == null || !GuiMaster.getInstance().canvas.hasPointerEvents() ? 0 : width > height ? 2 : 1;
	}

	/** True for a press in the zone: the caller opens the panel. */
	public boolean handlePress(int x, int y)
	{
		return mode != 0 && y >= height - zone && x >= width - 2 * zone && x <= width;
	}

	public void paint(Graphics g)
	{
		if (mode == 0)
			return;
		int color = g.getColor();
		DrawUtil.setColor(g, 0xc0e0e0e0);
		g.fillRoundRect(width - 2 * zone, height - zone / 3, 2 * zone - 2, zone / 3, 6, 6);
		g.setColor(0x404040);
		g.drawLine(width - 3 * zone / 2, height - zone / 6, width - zone / 2, height - zone / 6);
		g.setColor(color);
	}
}
