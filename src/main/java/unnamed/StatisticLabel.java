package unnamed;

/**
 * A label of the track info: a small header line over a larger text, on a dark box.
 */
public class StatisticLabel extends TabItem {
	/** Labels with the same order are drawn alike. */
	public int order;
	private String header;
	private String text;

	/** Sets the width, the header (null for none) and the text; the height follows the fonts. */
	public void init(int width, String header, String body) {
		this.header = header;
		this.text = body;
		breadth = width;
		length = GuiMaster.fontLargePlain.getHeight() + 8
				+ (header != null ? GuiMaster.fontSmallPlain.getHeight() + 2 : 0);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean acceptsPress(int x, int y) {
		return isEnabled() && hitTest(x, y);
	}

	public boolean hitTestBounds(int x, int y) {
		return hitTest(x, y);
	}

	@Override
	public int handleKey(int keyCode) {
		return 0;
	}

	@Override
	public void paint(int x, int y, Graphics g) {
		DrawUtil.setColor(g, 0xc0202020);
		g.fillRoundRect(x, y, breadth, length, 8, 8);
		int ty = y + 4;
		if (header != null) {
			g.setColor(0xb0b0b0);
			g.setFont(GuiMaster.fontSmallPlain);
			g.drawString(header, x + 6, ty, 20);
			ty += GuiMaster.fontSmallPlain.getHeight() + 2;
		}
		g.setColor(0xffffff);
		g.setFont(GuiMaster.fontLargePlain);
		g.drawString(text != null ? text : "", x + 6, ty, 20);
	}
}
