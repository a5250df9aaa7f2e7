package unnamed;

/**
 * The items of an overlay, each placed by its originX and originY.
 */
public class OverlayList {
	private ObjectList items = new ObjectList(8);

	public void clear() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	public TabItem get(int index) {
		return (TabItem) items.get(index);
	}

	public void add(TabItem item) {
		items.add(item);
	}

	/** Items that do not fit between 0 and height are switched off. */
	public void layout(int height) {
		for (int i = 0; i < items.size(); i++) {
			TabItem item = get(i);
			item.setEnabled(item.originY >= 0 && item.originY + item.length <= height);
		}
	}

	/** Paints the enabled items, offset by x and y, which also become their anchor for hits. */
	public void paintAll(int x, int y, Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			TabItem item = get(i);
			item.anchorX = x;
			item.anchorY = y;
			if (item.isEnabled())
				item.paint(x + item.originX, y + item.originY, g);
		}
	}
}
