/*
 * Draws a checkered scale bar with a distance label near the bottom left of the map, with
 * magnifier icons at both ends when perspective is supported. setSize derives the bar geometry and
 * font, then updateScale measures how many meters barWidth pixels cover on the current layer. It
 * rounds that down to one significant digit and writes meters per pixel to BasePane. Drawing goes
 * through a ScaleBarLayer widget, which calls back into drawScaleBar.
 */
package unnamed;

public class ScaleBar implements Drawable
{
	private Font labelStyle;
	private GeoPosition currentPosition;
	private Projection projection;
	private MapEntry lastLocation;
	private boolean visible;
	private int zoomLevel;
	private int distanceValue;
	private int distancePixels;
	private int minWidth;
	protected int barWidth;
	private String unitSuffix;
	private String label;
	protected int leftX;
	protected int topY;
	protected int lineHeight;
	private int screenHeight;
	private int screenWidth;
	private boolean dirty;
	private Icon barBitmap;
	private boolean flagged;
	Widget paneListener;
	private Icon loupeImage1;
	private Icon loupeImage2;

	public ScaleBar(LayerManager layerManager)
	{
		labelStyle = GuiMaster.fontSmallBold;
		zoomLevel = 1;
		dirty = true;
		paneListener = new ScaleBarLayer(this, false);
		if (GuiMaster.perspectiveSupported)
		{
			loupeImage1 = ResourceLoader.loadImage("lupe1.png");
			loupeImage2 = ResourceLoader.loadImage("lupe2.png");
		}
		setSize(layerManager.getLayerWidth(), layerManager.getLayerHeight());
	}

	@Override
	public void setVisible(boolean flag)
	{
		visible = flag;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	public void setSize(int width, int height)
	{
		screenHeight = height;
		screenWidth = width;
		// Geometry follows the shorter screen side. With minWidth 480 and perspective, leftX = 120
		// - 96 = 24 and barWidth = 96*2 = 192; without perspective, they are 40 and 160.
		minWidth = screenWidth <= screenHeight ? screenWidth : screenHeight;
		leftX = (GuiMaster.perspectiveSupported ? minWidth / 4 - minWidth / 5 : minWidth / 4 -
				minWidth / 6);
		topY = 0;
		barWidth = (GuiMaster.perspectiveSupported ? minWidth / 5 * 2 : minWidth / 6 * 2);
		lineHeight = 0;
		dirty = true;
		int loupeWidth;

		if (loupeImage1 != null)
		{
			loupeWidth = loupeImage1.getHeight();
			// Picks the largest bold font shorter than the loupe image; the large font must also
			// fit four times into the bar.
			if (GuiMaster.fontLargeBold.getHeight() < loupeWidth &&
					GuiMaster.fontLargeBold.getHeight() * 4 < barWidth)
				labelStyle = GuiMaster.fontLargeBold;
			else if (GuiMaster.fontMediumBold.getHeight() < loupeWidth)
				labelStyle = GuiMaster.fontMediumBold;
			else
				labelStyle = GuiMaster.fontSmallBold;
			lineHeight = loupeImage1.getHeight() > labelStyle.getHeight() ? loupeImage1.getHeight()
					: labelStyle.getHeight();
		}
		else
		{
			loupeWidth = 0;
			labelStyle = GuiMaster.fontMediumBold;
			lineHeight = labelStyle.getHeight();
		}
		// With loupes, the bar must hold both icons plus four characters of label.
		int minBarWidth = loupeWidth * 2 + labelStyle.stringWidth("OOOO");
		if (GuiMaster.perspectiveSupported && barWidth < minBarWidth)
			barWidth = minBarWidth;
		try
		{
			// Recomputes the scale with the last layer; dirty was just set, so this runs even when
			// zoom and projection are unchanged.
			updateScale(lastLocation, zoomLevel, null);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Returns the largest power of ten not above d by counting divisions by 10: 3742 gives 1000,
	 * and anything below 10 gives 1.
	 */
	private int powerOfTen(double d)
	{
		int power = 1;
		int rest = (int) d;
		while ((rest /= 10) > 0)
			power *= 10;
		return power;
	}

	public void updateScale(MapEntry location, int zoom, GeoPosition position)
	{
		paneListener.invalidate();
		if (position != null)
			currentPosition = position;
		// A null location reuses the last one; before any layer is known there is nothing to
		// measure.
		if (location == null)
		{
			if (lastLocation == null)
				return;
			location = lastLocation;
		}
		// Route layers are unwrapped to their layer, and flag 0x10 switches the label to the plain
		// zoom value in meters.
		if (location instanceof RouteLayers)
		{
			flagged = (location.flags & 0x10) != 0;
			location = ((RouteLayers) location).getLayer();
		}
		Projection projection = ((Layer) location).getInfo().projection;
		if (projection != this.projection || zoom != zoomLevel || dirty)
		{
			if (projection != null)
			{
				if (flagged)
				{
					unitSuffix = "m";
					label = zoom + unitSuffix;
					barBitmap = null;
				}
				else
				{
					unitSuffix = "m";
					GeoPosition from = null;
					GeoPosition to = null;
					// Measures barWidth pixels to the left of the current position, or upward when
					// the position is too near the left edge. Otherwise it uses the map's top row
					// starting at x 0.
					if (currentPosition != null)
					{
						from = currentPosition;
						int[] pts = projection.toPixel(currentPosition);
						if (pts[0] > barWidth)
							to = projection.toCoordinates(pts[0] - barWidth, pts[1]);
						else if (pts[1] > barWidth)
						{
							to = projection.toCoordinates(pts[0], pts[1] - barWidth);
						}
					}
					if (from == null || to == null)
					{
						from = projection.toCoordinates(0, 0);
						to = projection.toCoordinates(barWidth, 0);
					}
					// Example: 3742 m over 192 pixels gives about 19.5 m per pixel. Power 1000
					// rounds this to 3000 m, drawn 153 pixels wide, and the value is then divided
					// by zoom, so 3000 at zoom 1 becomes 3 km.
					double dist = from.distanceTo(to);
					BasePane.metersPerPixel = (float) dist / barWidth;
					int power = powerOfTen(dist);
					distanceValue = power * (int) (dist / power);
					distancePixels = (int) (distanceValue / BasePane.metersPerPixel);
					distanceValue /= zoom;
					if (distanceValue >= 1000)
					{
						distanceValue /= 1000;
						unitSuffix = "km";
					}
					label = distanceValue + unitSuffix;
					barBitmap = null;
				}
			}
			this.projection = projection;
			lastLocation = location;
			zoomLevel = zoom;
		}
	}

	public int hitTest(int x, int y)
	{
		// Returns 0 outside the left half of the screen or above topY, 1 in the left quarter and
		// -1 in the second quarter.
		return x < 0 || x > minWidth / 2 || topY > y || y > screenHeight ? 0 : x <= minWidth / 4 ? 1 : -1;
	}

	@Override
	public boolean draw(Graphics graphics)
	{
		// topY is placed on the first draw, 11 pixels above a lineHeight row at the bottom;
		// setSize resets it to 0 so it is placed again.
		if (topY == 0)
			topY = screenHeight - lineHeight - 11;
		int bw = barWidth;
		int h = lineHeight % 2 != 0 ? lineHeight + 6 : lineHeight + 1;
		h += 10;
		paneListener.render(false, graphics, leftX, topY, bw, h);
		return true;
	}

	boolean drawScaleBar(int x, int y, Graphics graphics)
	{
		if (projection != null)
		{
			graphics.setColor(GuiMaster.headerColor);
			graphics.setFont(labelStyle);
			// The row height is forced odd so that half centers the bar exactly.
			int lineH = lineHeight % 2 != 0 ? lineHeight : lineHeight + 1;
			int bw = barWidth;
			int half = lineH / 2;
			// With backLightSpecial, the background is filled directly on every draw. Otherwise a
			// translucent image is cached and rebuilt only when it is missing or setSize has set
			// dirty.
			if (GuiMaster.backLightSpecial)
			{
				DrawUtil.setArgbColor(graphics, 0xC0E0E0E0);
				graphics.fillRect(x + half, y + 1, bw - lineH, lineH - 3);
			}
			else if (barBitmap == null || dirty)
			{
				dirty = false;
				ImageBuilder builder = new ImageBuilder(bw, lineH);
				builder.clear();
				builder.setColor(0xC0E0E0E0);
				builder.fillRect(0, 0, bw - lineH, lineH);
				barBitmap = builder.toImage();
			}
			if (barBitmap != null)
				graphics.drawImage(barBitmap, half + x, y, 20);

			if (GuiMaster.perspectiveSupported)
			{
				DrawUtil.setArgbColor(graphics, 0);
				graphics.drawImage(loupeImage1, x - 3, y, 20);
				graphics.drawImage(loupeImage2, x + bw - lineH, y, 20);
			}
			// Below 10 pixels, a quarter of minWidth is drawn instead of the rounded distance. The
			// four alternating segments are each labelW/4 wide, so remainder pixels are dropped
			// and the outline spans seg*4.
			int labelW = distancePixels >= 10 ? distancePixels : minWidth / 4;
			int rowY = y + lineH;
			int startX = x + (bw - labelW) / 2;
			int seg = labelW / 4;
			graphics.setColor(GuiMaster.headerColor);
			graphics.fillRect(startX, rowY, seg, 6);
			graphics.setColor(16777215);
			graphics.fillRect(startX + seg, rowY, seg, 6);
			graphics.setColor(GuiMaster.headerColor);
			graphics.fillRect(startX + seg * 2, rowY, seg, 6);
			graphics.setColor(16777215);
			graphics.fillRect(startX + seg * 3, rowY, seg, 6);
			graphics.setColor(GuiMaster.headerColor);
			graphics.drawRect(startX, rowY, seg * 4, 6);
			graphics.drawString(label, startX + labelW / 2, rowY, 33);
		}
		return true;
	}

}
