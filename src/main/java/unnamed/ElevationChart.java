package unnamed;

/**
 * The elevation profile of a track fitted into an item of the track info.
 */
public class ElevationChart extends TabItem {
	private final ElevationProfile profile;

	public ElevationChart(int width, int height, Track track) {
		breadth = width;
		length = height;
		int mpp = (int) Math.ceil(track.totalLength / Math.max(width - 8, 1));
		profile = new ElevationProfile(track, 0, 0, mpp, height - 2 * GuiMaster.fontSmallPlain.getHeight() - 8,
				width - 8, null);
	}

	/** Marks the point at that many metres along the track. */
	public void setValue(float metres) {
		profile.setProgress(metres);
	}

	@Override
	public int handleKey(int keyCode) {
		return 0;
	}

	@Override
	public void paint(int x, int y, Graphics g) {
		DrawUtil.setColor(g, 0xe0f0f0f0);
		g.fillRoundRect(x, y, breadth, length, 8, 8);
		profile.drawAt(x + 4, y + 4, g);
	}
}
