package unnamed;

/**
 * The elevation profile of a track: altitude over distance, totalSize pixels wide at
 * metresPerPixel (10 when 0 or less, stretched to at least width), of which width pixels show
 * from scroll on; a red line marks the progress (metres along the track). Below the chart two
 * text lines give the shown distances and the lowest and highest altitude.
 */
public class ElevationProfile {
	public int totalSize;
	public int scroll;
	private final int x;
	private final int y;
	private final int height;
	private final int width;
	private final Font font;
	private final float[] distances;
	private final float[] altitudes;
	private float min = Float.MAX_VALUE;
	private float max = -Float.MAX_VALUE;
	private double scale;
	private float progress = -1;

	public ElevationProfile(Track track, int x, int y, int metresPerPixel, int height, int width, Font font) {
		this.x = x;
		this.y = y;
		this.height = Math.max(height, 1);
		this.width = Math.max(width, 1);
		this.font = font != null ? font : GuiMaster.fontSmallPlain;
		int n = track.elevationData.size();
		distances = new float[n];
		altitudes = new float[n];
		for (int i = 0; i < n; i++) {
			float[] e = (float[]) track.elevationData.get(i);
			distances[i] = e[0];
			altitudes[i] = e[1];
			min = Math.min(min, e[1]);
			max = Math.max(max, e[1]);
		}
		double length = n > 0 ? distances[n - 1] : 0;
		int mpp = metresPerPixel > 0 ? metresPerPixel : 10;
		totalSize = Math.max(this.width, (int) Math.ceil(length / mpp));
		scale = length / totalSize;
	}

	/** Marks the point at that many metres along the track. */
	public void setProgress(float metres) {
		progress = metres;
	}

	public void draw(Graphics g) {
		drawAt(x, y, g);
	}

	public void drawAt(int px, int py, Graphics g) {
		if (altitudes.length == 0)
			return;
		float range = max - min;
		int i = 0;
		g.setColor(0x4a8a3a);
		for (int c = 0; c < width; c++) {
			double d = (scroll + c) * scale;
			while (i < distances.length - 2 && distances[i + 1] < d)
				i++;
			float alt = altitudes[i];
			if (i + 1 < distances.length && distances[i + 1] > distances[i] && d > distances[i])
				alt += (altitudes[i + 1] - altitudes[i]) * (float) Math.min(1, (d - distances[i]) / (distances[i + 1] - distances[i]));
			int h = range > 0 ? (int) ((alt - min) / range * (height - 2)) + 1 : height / 2;
			g.drawLine(px + c, py + height, px + c, py + height - h);
		}
		if (progress >= 0 && scale > 0) {
			int m = (int) (progress / scale) - scroll;
			if (m >= 0 && m < width) {
				g.setColor(0xff0000);
				g.drawLine(px + m, py, px + m, py + height);
			}
		}
		g.setColor(0x000000);
		g.setFont(font);
		int ty = py + height + 2;
		g.drawString(km(scroll * scale), px, ty, 20);
		g.drawString(km((scroll + width) * scale), px + width, ty, 24);
		g.drawString(Math.round(min) + " - " + Math.round(max) + " m", px, ty + font.getHeight(), 20);
	}

	private static String km(double metres) {
		long dm = Math.round(metres / 100);
		return (dm / 10) + "." + (dm % 10) + " km";
	}
}
