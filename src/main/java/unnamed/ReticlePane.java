/*
 * Draws a crosshair at the pane center, with an optional compass ring, a direction arrow and a
 * central dot. The ring carries four cardinal markers and a heading triangle. The constructor
 * registers three settings and reads each one through onValueChanged, which also serves as their
 * change callback, so directionMode, compassMode and centralPointMode follow the property store.
 * draw takes headings from CompassSensor and passes the ring to drawDirectionPointer;
 * drawWithoutCenter reuses draw with the dot switched off. Press and release pairs are reduced to
 * taps, and handleKeyCode flips a toggle that reset clears.
 */
package unnamed;

/**
 * Ein Fadenkreuz mit Richtungszeiger und Kompass, das gezeichnet werden kann.
 */
public class ReticlePane extends BasePane implements ChangeCallback
{
	private int compassMode;
	private int touchX;
	private int touchY;
	private boolean toggled;
	private int centralPointMode;
	private int directionMode;
	private int unusedCounter = 0;
	private boolean unusedFlag = true;
	Icon reticleImage = null;
	private int halfCircleSize;
	private Icon circleImage;
	private int labelOffset;

	public ReticlePane()
	{
		try
		{
			PropertyManager.getInstance().defineProperty("direction pointer", "1",
					new PropertySpec(272, 3, 2, null, new EnumValidator(Resources.directionPointerOptions),
							"Richtungszeiger", this));
			// Reads the value just defined so the mode field is set before the first draw; the two
			// calls below do the same for their settings.
			onValueChanged("direction pointer");
			PropertyManager.getInstance().defineProperty("compass", "2",
					new PropertySpec(272, 3, 2, null, new EnumValidator(Resources.compassOptions),
							"Richtungszeiger(Kompass)", this));
			onValueChanged("compass");
			PropertyManager.getInstance().defineProperty("central point", "2",
					new PropertySpec(272, 3, 2, null, new EnumValidator(Resources.centralPointOptions),
							"Mittelpunkt", this));
			onValueChanged("central point");
			// All marker images are square, with the height of the bold medium font, so each
			// marker holds one cardinal letter.
			int size = GuiMaster.fontMediumBold.getHeight();
			halfCircleSize = size / 2;
			// On vendor 5 no circleImage is built; drawDirectionPointer and draw test circleImage
			// for null and then draw arcs directly instead.
			if (!DeviceInfo.isVendor(5))
			{
				ImageBuilder builder = new ImageBuilder(size, size);
				builder.clear();
				builder.setColor(0xA0FFFFFF);
				builder.fillArc(0, 0, size, size, 0, 360);
				builder.setColor(0xC0EFEFEF);
				builder.drawLine(0, halfCircleSize, size, halfCircleSize);
				builder.drawLine(halfCircleSize, 0, halfCircleSize, size);
				circleImage = builder.toImage();
			}
			// This image also serves as scratch space: a letter drawn on black is scanned to find
			// its real ink height, because the font height includes empty rows above and below the
			// glyph.
			reticleImage = Icon.create(size, size);
			Graphics graphics = reticleImage.getGraphics();
			graphics.setFont(GuiMaster.fontMediumBold);
			graphics.setColor(0);
			graphics.fillRect(0, 0, size, size);
			graphics.setColor(255);
			graphics.drawString("N", 0, size, 68);
			// Oberen und unteren Rand der gezeichneten Schrift ermitteln, um die
			// Beschriftung vertikal zu zentrieren
			int bmpWidth = reticleImage.getWidth();
			int[] pixels = new int[bmpWidth];
			int top = 0;
			for (int y = 0; y < size; y++)
			{
				reticleImage.getRGB(pixels, 0, bmpWidth, 0, y, bmpWidth, 1);
				for (int x = 0; x < bmpWidth; x++)
				{
					// Only the low byte is tested, the channel the letter was drawn in, so the
					// first inked pixel in a row stops the scan.
					if ((pixels[x] & 0xff) != 0)
					{
						// top becomes the row just above the first inked row; setting y to size
						// ends the outer loop.
						top = y - 1;
						y = size;
						break;
					}
				}
			}
			int bottomOffset = 0;
			for (int y = size - 1; y > 0; y--)
			{
				reticleImage.getRGB(pixels, 0, bmpWidth, 0, y, bmpWidth, 1);
				for (int x = 0; x < bmpWidth; x++)
				{
					if ((pixels[x] & 0xff) != 0)
					{
						// bottomOffset counts the empty rows below the last inked row.
						bottomOffset = size - (y + 1);
						y = 0;
						break;
					}
				}
			}
			// Example: size 20 with ink on rows 4 to 15 gives top 3 and bottomOffset 4, so 20 - (3
			// - 4) = 21, which is odd, so labelOffset becomes 11. It is added to each marker
			// center as the string's y, which centers the letter in its circle.
			labelOffset = size - (top - bottomOffset);
			if (labelOffset % 2 == 0)
				labelOffset /= 2;
			else
				labelOffset = labelOffset / 2 + 1;
		}
		catch (Exception ex)
		{
			Log.error("Can't init Reticle properties", ex);
		}
	}

	@Override
	public synchronized void onValueChanged(String key)
	{
		// Any key other than the first two is treated as the central point setting.
		if (key.equals("direction pointer"))
			directionMode = PropertyManager.getInstance().getPropertyInt(key);
		else if (key.equals("compass"))
			compassMode = PropertyManager.getInstance().getPropertyInt(key);
		else
			centralPointMode = PropertyManager.getInstance().getPropertyInt("central point");
	}

	@Override
	public void reset()
	{
		toggled = false;
	}

	/**
	 * Angle 0 points up and grows clockwise: x uses the sine, and polarY subtracts the cosine
	 * because screen y grows downward. Both measure from the static center, without offsetY.
	 */
	private static int polarX(double angle, double radius)
	{
		double radians = Math.toRadians(angle);
		return ReticlePane.centerX + (int) (Math.sin(radians) * radius);
	}

	private static int polarY(double angle, double radius)
	{
		double radians = Math.toRadians(angle);
		return ReticlePane.centerY - (int) (Math.cos(radians) * radius);
	}

	public void drawDirectionPointer(Graphics graphics, double direction)
	{
		int radius;
		// The ring radius fits the shorter pane side, 7 pixels inside the edge. For example,
		// radius 100 puts the cardinal markers 100/4*3 - 10 = 65 pixels from the center.
		if (paneWidth < paneHeight)
			radius = centerX - 7;
		else
			radius = centerY - 7;
		int markerDistance = radius / 4 * 3 - 10;
		// offsetY shifts the whole ring vertically; the polarY results get the same offset added
		// below.
		int cy = centerY + offsetY;
		graphics.setFont(GuiMaster.fontMediumBold);
		if (circleImage == null)
		{
			int diameter = halfCircleSize * 2;
			graphics.setColor(0xA0FFFFFF);
			graphics.fillArc(centerX - halfCircleSize, cy - markerDistance - halfCircleSize, diameter, diameter, 0, 360);
			graphics.fillArc(centerX - halfCircleSize, cy + markerDistance - halfCircleSize, diameter, diameter, 0, 360);
			graphics.fillArc(centerX - markerDistance - halfCircleSize, cy - halfCircleSize, diameter, diameter, 0, 360);
			graphics.fillArc(centerX + markerDistance - halfCircleSize, cy - halfCircleSize, diameter, diameter, 0, 360);
		}
		else
		{
			graphics.drawImage(circleImage, centerX, cy - markerDistance, 3);
			graphics.drawImage(circleImage, centerX, cy + markerDistance, 3);
			graphics.drawImage(circleImage, centerX - markerDistance, cy, 3);
			graphics.drawImage(circleImage, centerX + markerDistance, cy, 3);
		}
		graphics.setColor(GuiMaster.headerColor);
		// Labels 0, 2, 3 and 1 go to the top, bottom, left and right markers, which places indices
		// 0 to 3 clockwise from the top.
		graphics.drawString(CompassSensor.directionLabel(0), centerX + 1, cy - markerDistance + labelOffset, 65);
		graphics.drawString(CompassSensor.directionLabel(2), centerX + 1, cy + markerDistance + labelOffset, 65);
		graphics.drawString(CompassSensor.directionLabel(3), centerX - markerDistance + 1, labelOffset + cy, 65);
		graphics.drawString(CompassSensor.directionLabel(1), centerX + markerDistance + 1, labelOffset + cy, 65);
		graphics.drawArc(centerX - radius, cy - radius, radius * 2, radius * 2, 0, 360);
		// The triangle's base lies 25 pixels inside the ring and spans 7 degrees on either side of
		// the direction; its tip sits on the ring. Negative angles from direction - 7 still work,
		// because sine and cosine accept them.
		int baseRadius = radius - 25;
		int leftX1 = polarX((direction - 7D) % 360D, baseRadius);
		int leftY1 = polarY((direction - 7D) % 360D, baseRadius) + offsetY;
		int rightX1 = polarX((direction + 7D) % 360D, baseRadius);
		int rightY1 = polarY((direction + 7D) % 360D, baseRadius);
		int rightY = rightY1 + offsetY;
		int tipX = polarX(direction, radius);
		int tipY = polarY(direction, radius);
		int tipYAdj = tipY + offsetY;
		// With compass mode 2 or higher on an active pane, the fill uses its own colour when the
		// sensor is active with accuracy 0, and a translucent pointer colour otherwise. In all
		// other cases it uses the shadow colour.
		if (compassMode >= 2 && active)
			if (CompassSensor.sensorActive && CompassSensor.accuracy == 0)
				graphics.setColor(0xA0A0FF40);
			else
				graphics.setColor(0xa0000000 | MapSymbols.pointerColor);
		else
			graphics.setColor(MapSymbols.shadowColor);
		graphics.fillTriangle(leftX1, leftY1, rightX1, rightY, tipX, tipYAdj);
		graphics.setColor(MapSymbols.pointerColor);
		DrawUtil.setLineWidth(graphics, MapSymbols.lineWidth);
		graphics.drawLine(tipX, tipYAdj, rightX1, rightY);
		graphics.drawLine(leftX1, leftY1, tipX, tipYAdj);
		DrawUtil.setLineWidth(graphics, 1);
	}

	/**
	 * Sets centralPointMode to zero for the duration of draw so the dot is skipped, then restores
	 * it.
	 */
	public boolean drawWithoutCenter(Graphics graphics)
	{
		int c = centralPointMode;
		centralPointMode = 0;
		draw(graphics);
		centralPointMode = c;
		return true;
	}

	@Override
	public boolean draw(Graphics graphics)
	{
		int cx = ReticlePane.centerX;
		int cy = ReticlePane.centerY + offsetY;
		// Refreshes the sensor values before any heading is read in this frame.
		CompassSensor.refresh();
		DrawUtil.setAntiAlias(graphics, true);
		graphics.setColor(GuiMaster.headerColor);
		// arrowSize, the first value of the arrow's point table, sets both the gap left open
		// around the center and the radius of the center ring.
		int arrowSize = MapSymbols.directionArrow.points[0];
		int arrowSize2 = arrowSize * 2;
		// With a compass ring, the crosshair arms stop at the ring radius; without one, they run
		// to the pane edges. Each axis line is drawn only while the center lies within the pane on
		// that axis.
		if (compassMode != 0)
		{
			int offset;
			if (paneWidth < paneHeight)
				offset = ReticlePane.centerX - 7;
			else
				offset = ReticlePane.centerY - 7;
			if (cx >= 0 && cx <= paneWidth)
			{
				graphics.drawLine(cx, cy - offset, cx, cy - arrowSize);
				graphics.drawLine(cx, cy + arrowSize, cx, cy + offset);
			}
			if (cy >= 0 && cy <= paneHeight)
			{
				graphics.drawLine(cx - offset, cy, cx - arrowSize, cy);
				graphics.drawLine(cx + arrowSize, cy, offset + cx, cy);
			}
		}
		else
		{
			if (cx >= 0 && cx <= paneWidth)
			{
				graphics.drawLine(cx, 0, cx, cy - arrowSize);
				graphics.drawLine(cx, cy + arrowSize, cx, paneHeight);
			}
			if (cy >= 0 && cy <= paneHeight)
			{
				graphics.drawLine(0, cy, cx - arrowSize, cy);
				graphics.drawLine(cx + arrowSize, cy, paneWidth, cy);
			}
		}
		// The center ring, dot, arrow and compass are drawn only when the center is more than 7
		// pixels inside every edge.
		if (cx > 7 && cx < paneWidth - 7 && cy > 7 && cy < paneHeight - 7)
		{
			// The dot needs a fine enough scale, under 16 meters per pixel as written by
			// ScaleBar.updateScale, and either an active pane or mode 1.
			if (centralPointMode > 0 && metersPerPixel < 16F &&
					(active || centralPointMode == 1))
			{
				int half = MapSymbols.imageHalfSize;
				graphics.setColor(MapSymbols.shadowColor);
				if (circleImage == null)
					graphics.fillArc(cx - half, cy - half, half * 2, half * 2, 0, 360);
				else
					graphics.drawImage(MapSymbols.dotImage, cx - half, cy - half, 20);
			}
			graphics.setColor(GuiMaster.headerColor);
			if (circleImage == null)
			{
				DrawUtil.setLineWidth(graphics, 2);
				graphics.drawArc(cx - arrowSize, cy - arrowSize, arrowSize2, arrowSize2, 0, 360);
				DrawUtil.setLineWidth(graphics, 1);
			}
			else
			{
				graphics.drawArc(cx - arrowSize, cy - arrowSize, arrowSize2, arrowSize2, 0, 360);
				graphics.drawArc(cx - arrowSize - 2, cy - arrowSize - 2, arrowSize2 + 4, arrowSize2 + 4,
						0, 360);
			}
			// The arrow and compass are drawn only when a heading exists. Compass modes 1 and 3
			// follow the course, modes 2 and 4 follow the compass heading, and 0 or any other
			// value draws no ring.
			if (CompassSensor.hasHeading())
			{
				switch (directionMode)
				{
					case 1:
						MapSymbols.directionArrow.drawArrow(graphics, cx, cy, CompassSensor.getBearing());
						break;

					case 2:
						MapSymbols.directionArrow.drawArrow(graphics, cx, cy, CompassSensor.getTargetBearing());
						break;

					case 3:
						MapSymbols.directionArrow.drawArrow(graphics, cx, cy, CompassSensor.getCourse());
						break;

					case 4:
						MapSymbols.directionArrow.drawArrow(graphics, cx, cy, CompassSensor.getCompassHeading());
						break;
				}
				switch (compassMode)
				{
					case 1:
						drawDirectionPointer(graphics, CompassSensor.getCourse());
						break;

					case 2:
						drawDirectionPointer(graphics, CompassSensor.getCompassHeading());
						break;

					case 3:
						drawDirectionPointer(graphics, CompassSensor.getCourse());
						break;

					case 4:
						drawDirectionPointer(graphics, CompassSensor.getCompassHeading());
						break;
				}
			}
		}
		DrawUtil.setAntiAlias(graphics, false);
		painted = true;
		return true;
	}


	@Override
	public boolean onPressed(int x, int y)
	{
		touchX = x;
		touchY = y;
		return false;
	}

	@Override
	public boolean onReleased(int x, int y)
	{
		int dx = touchX - x;
		int dy = touchY - y;
		// A release within 5 pixels of the press on both axes counts as a tap, since 5*5 = 25 < 26
		// while 6*6 = 36.
		if (dx * dx < 26 && dy * dy < 26)
			handleKeyCode(8, 0);
		return false;
	}

	/**
	 * Actions 1, 2, 5 and 6 alternate the result: -1 when the toggle turns on, 3 when it turns
	 * off. Action 8 and all other actions return 0 and leave the toggle unchanged.
	 */
	public int handleKeyCode(int action, int key)
	{
		int result = 0;
		switch (action)
		{
			case 8:
			default:
				break;

			case 5:
			case 6:
			case 1:
			case 2:
				if (toggled)
				{
					result = 3;
					toggled = false;
				}
				else
				{
					result = -1;
					toggled = true;
				}
				break;
		}
		return result;
	}


	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The compass sensor is listened to only while the pane is shown.
		CompassSensor.setListening(visible);
		// Any vertical drag is cleared so the reticle returns to the center.
		if (offsetY != 0)
		{
			dragX = 0;
			dragY = 0;
			offsetY = 0;
		}
	}

	@Override
	public boolean isVisible()
	{
		return super.isVisible();
	}

	@Override
	public String toString()
	{
		return "ReticlePane";
	}

	@Override
	public boolean isInteractive()
	{
		return true;
	}

}
