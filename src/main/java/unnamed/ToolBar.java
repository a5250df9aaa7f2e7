package unnamed;

/**
 * The statistics bar at the foot of the map: a button for the "Statistik-Werte" dialog (menu
 * action 1), one to start and stop the statistics (action 2), then a cell per shown statistic
 * with its icon, value and short label. Dragging scrolls the cells. While closed, only the button
 * corner reacts, and a press there opens the bar.
 */
public class ToolBar implements StatisticCallback, StatisticListener {
	protected final BaseScreen screen;
	private boolean open;
	private int width;
	private int height;
	private int barHeight;
	private int cellWidth;
	private int scroll;
	private int pressX = -1;
	private int pressScroll;
	private boolean dragged;
	private Object[] values = new Object[0];
	private Icon propertyIcon = ResourceLoader.loadIcon("e_prop.png");
	private Icon startIcon = ResourceLoader.loadIcon("statistic_start.png");
	private Icon runIcon = ResourceLoader.loadIcon("hourglass.png");

	public ToolBar(BaseScreen screen) {
		this.screen = screen;
		getStatisticManager().addListener(this);
		resize(screen.getScreenWidth(), screen.getScreenHeight());
		apply();
	}

	public StatisticManager getStatisticManager() {
		return StatisticsRegistry.getInstance();
	}

	/** Takes the statistics that are switched on. */
	@Override
	public void apply() {
		Object[] active = getStatisticManager().getValues(1);
		int n = 0;
		for (int i = 0; active != null && i < active.length; i++)
			if (active[i] != null)
				n++;
		values = new Object[n];
		for (int i = 0, j = 0; j < n; i++)
			if (active[i] != null)
				values[j++] = active[i];
		scroll = 0;
		redraw();
	}

	@Override
	public void onStatisticsChanged() {
		update();
	}

	/** Shows the new values. */
	public void update() {
		if (open)
			redraw();
	}

	/** Menu actions: 1 the "Statistik-Werte" dialog, 2 start or stop. */
	public int onMenuAction(int action) {
		return 0;
	}

	/** The touch mode changed: the buttons and cells are taken anew. */
	public void updateMenu(int mode) {
		apply();
	}

	public void redraw() {
		if (open)
			screen.repaint();
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		barHeight = GuiMaster.fontLargePlain.getHeight() + GuiMaster.fontSmallPlain.getHeight() + 12;
		cellWidth = Math.max(barHeight * 2, width / 4);
	}

	public boolean isActive() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
		pressX = -1;
		if (open)
			apply();
		screen.repaint();
	}

	public boolean containsPoint(int x, int y) {
		return open && y >= height - barHeight && y <= height;
	}

	/** A press on a button carries out its action. */
	public void handlePress(int x, int y) {
		if (x < barHeight)
			onMenuAction(1);
		else if (x < 2 * barHeight)
			onMenuAction(2);
		redraw();
	}

	/** Dragging scrolls the cells. */
	public void handleDrag(int x, int y) {
		if (pressX < 0) {
			pressX = x;
			pressScroll = scroll;
			dragged = false;
			return;
		}
		int max = Math.max(0, values.length * cellWidth - (width - 2 * barHeight));
		scroll = Math.max(0, Math.min(max, pressScroll + pressX - x));
		dragged = true;
		redraw();
	}

	/** Ends a drag; true when the pointer was dragged, so the release is taken. */
	public boolean handleRelease(int x, int y) {
		boolean was = dragged;
		pressX = -1;
		dragged = false;
		return was;
	}

	/** The bar was closed by a touch on the map. */
	public void close() {
		pressX = -1;
		dragged = false;
	}

	/** The bar comes back after the touch. */
	public void reopen() {
		apply();
	}

	public void paint(Graphics g) {
		if (!open)
			return;
		int top = height - barHeight;
		DrawUtil.setColor(g, 0xd0303030);
		g.fillRect(0, top, width, barHeight);
		drawIcon(g, propertyIcon, 0, top);
		drawIcon(g, getStatisticManager().isRunning() ? runIcon : startIcon, barHeight, top);
		int left = 2 * barHeight;
		for (int i = 0; i < values.length; i++) {
			int cx = left + i * cellWidth - scroll;
			if (cx < left || cx >= width)
				continue;
			Statistic s = (Statistic) values[i];
			Icon icon = s.getIcon();
			int tx = cx + 4;
			if (icon != null) {
				g.drawImage(icon, tx, top + barHeight / 2, 6);
				tx += icon.getWidth() + 4;
			}
			g.setColor(s.isEnabled() ? 0xffffff : 0x909090);
			g.setFont(GuiMaster.fontLargePlain);
			g.drawString(s.formatValue(), tx, top + 4, 20);
			g.setColor(0xb0b0b0);
			g.setFont(GuiMaster.fontSmallPlain);
			g.drawString(s.getShortLabel(), tx, top + 8 + GuiMaster.fontLargePlain.getHeight(), 20);
			g.drawLine(cx + cellWidth - 1, top + 4, cx + cellWidth - 1, height - 4);
		}
	}

	private void drawIcon(Graphics g, Icon icon, int x, int top) {
		g.setColor(0x505050);
		g.drawRect(x + 2, top + 2, barHeight - 4, barHeight - 4);
		if (icon != null)
			g.drawImage(icon, x + barHeight / 2, top + barHeight / 2, 3);
	}
}
