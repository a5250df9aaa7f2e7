package unnamed;

/**
 * The menu panel of the map screen, a row of slots along the bottom edge: main bar (1), map bar
 * (2), track menu (3), waypoint bar (4) and NMS menu (5), then the page arrow. A slot's tab bar is
 * shown above it while the slot is selected. The panel takes touches and keys while it is active.
 */
public abstract class KeyHandler extends MenuPane
{
	public static final int MAIN = 1, MAP = 2, TRACK = 3, WAYPOINT = 4, NMS = 5;

	/** Set from the touch that opened the panel until the next press or release on it. */
	public boolean dragging;
	private int zoomLevel = -1;
	private int levels;
	private MapEntry activeObject;

	public KeyHandler(int width, int height)
	{
		super(createSlots(), width, height);
		MenuItem[] slots = new MenuItem[6];
		for (int i = 0; i < 5; i++)
			slots[i] = findItemById(i + 1);
		slots[5] = positionItem;
		setItems(slots);
	}

	/** Flag 8 keeps a slot's bar open while the slot is selected; flag 1 shows the slot. */
	private static MenuItem[] createSlots()
	{
		return new MenuItem[] { new MenuItem(MAIN, "hot_menu.png", "Menü", 9, true),
				new MenuItem(MAP, "l_map.png", "Karte", 9, true),
				new MenuItem(TRACK, "open_track.png", "Track", 9, true),
				new MenuItem(WAYPOINT, "zielpunkt_set.png", "Zielpunkt", 9, true),
				new MenuItem(NMS, "a_nms.png", "NMS", 9, true) };
	}

	/** Called when a bar was put into a slot. */
	public abstract void attachScreen(Screen screen);

	/** Keeps the page the panel shows (0 first, 1 second) while it is closed. */
	public abstract void setScrollOffset(int offset);

	public abstract int getScrollOffset();

	public Screen getMainBar()
	{
		return new Screen(this, MAIN);
	}

	public Screen getMapBar()
	{
		return new Screen(this, MAP);
	}

	public Screen getWaypointBar()
	{
		return new Screen(this, WAYPOINT);
	}

	/** Shows (state 1) or hides (state 0) the slot id. */
	public void setState(int id, int state)
	{
		if (state != 0)
			showMenuItem(id, state);
		else
			hideMenuItem(id, 1);
	}

	public void showMenuItem(int id, int flag)
	{
		setItemFlag(id, flag);
	}

	public void hideMenuItem(int id, int flag)
	{
		clearItemFlag(id, flag);
	}

	public MenuItem getMenuItemAt(int id)
	{
		return findItemById(id);
	}

	/** The slot of the track menu. */
	public MenuItem getTrackSlot()
	{
		return findItemById(TRACK);
	}

	/** The first slot, the only one shown while the panel is in track mode. */
	public MenuItem getMainSlot()
	{
		return findItemById(MAIN);
	}

	public void setTrackMode(boolean on)
	{
		setCollapsed(on);
	}

	public void clearMenu()
	{
		reset();
	}

	@Override
	public void setActive(boolean active)
	{
		if (active && !isActive())
			mirrored = getScrollOffset() != 0;
		else if (!active && isActive())
			setScrollOffset(mirrored ? 1 : 0);
		super.setActive(active);
	}

	public void beginMove()
	{
		dragging = true;
	}

	public boolean handlePress(int x, int y)
	{
		dragging = false;
		return handleMove(x, y);
	}

	/** True when the release ran an entry of the open bar. */
	public boolean handleRelease(int x, int y)
	{
		dragging = false;
		return onClick(x, y);
	}

	public int handleKey(int action, int keyCode)
	{
		return handleAction(action, keyCode);
	}

	/** Whether the point lies on the panel's strip or on the bar open above it. */
	public boolean isNearEdge(int x, int y)
	{
		if (containsPoint(x, y))
			return true;
		MenuItem item = findItemById(getSelectedId());
		TabBar bar = item != null ? (TabBar) item.getData() : null;
		return bar != null && canNavigate() && bar.hitTestExtent(x, y);
	}

	/** The map's digital zoom level; the panel closes on a press while the map is zoomed in. */
	public void setZoomLevel(int level)
	{
		zoomLevel = level;
	}

	public boolean isZoomed()
	{
		return zoomLevel > 1;
	}

	/** Full screen shows the bars in the large menu font. */
	public void setFullscreen(boolean on)
	{
		setCollapsed(false);
		setPaint(on && GuiMaster.menuStyleLarge != null ? GuiMaster.menuStyleLarge : GuiMaster.fontLargePlain);
	}

	public void resetView()
	{
		reset();
		setFullscreen(false);
	}

	/** The number of coarser layers of the map, marked beside the map slot. */
	public void setLevels(int levels)
	{
		this.levels = levels;
	}

	/** A new map starts the panel on its first slot. */
	public void setActiveObject(MapEntry object)
	{
		if (object != activeObject)
			reset();
		activeObject = object;
	}

	public void setSize(int width, int height)
	{
		resize(width, height);
	}

	public void paint(Graphics g)
	{
		draw(g);
		MenuItem map = findItemById(MAP);
		if (!hidden && map.bounds != null && map.hasFlag(3))
		{
			g.setColor(0x404040);
			for (int i = 0; i < levels; i++)
				g.fillRect(map.bounds.right + 1, map.bounds.bottom - 4 - 5 * i, 3, 3);
		}
	}
}
