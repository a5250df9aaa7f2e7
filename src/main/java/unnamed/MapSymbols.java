package unnamed;

/**
 * Cache for various symbols drawn on the map.
 */
public class MapSymbols implements ChangeCallback {
	/**
	 * Shared static symbol state; init must run before any symbol is drawn, because the transform
	 * and images are created there.
	 */
	static TransformMatrix transform;
	public static Icon dotImage;
	public static Icon outerDotImage;
	public static Icon arrowImage;

	public static DirectionArrow directionArrow;
	public static NavigationSymbol navSymbol;
	public static PositionMarker positionMarker;
	public static MapAnchor anchor;

	private static MapSymbols instance;

	public static int pointerColor = 0x00ffa040;
	public static float pointerScale = 1;

	public static int trackWidth = 3;

	public static int[] trackColor = { 0xa0f020f0 };
	public static int[] spurColor = { 0xa0f020f0 };
	
	public static int shadowColor = 0xa0000000 |
			GuiMaster.headerColor;

	public static int baseSize = 0;
	public static int penSizeSmall = 3;
	public static int penSizeMedium = 5;
	public static int penSizeLarge = 7;

	public static int sizeSquared = 0;
	private static int symbolSize = 11;
	private static int radiusOuter = 10;
	private static int radiusInner = 12;

	public static int lineWidth = 3;
	public static int imageHalfSize = 1;

	public static int sizeMode = 0;

	/**
	 * Frees up some resources.
	 */
	public static void reset() {
		// After reset, init must run again; while the transform is null, applySizeMode does
		// nothing.
		transform = null;

		if (dotImage != null) {
			dotImage.dispose();
		}
		if (outerDotImage != null) {
			outerDotImage.dispose();
		}
		if (arrowImage != null) {
			arrowImage.dispose();
		}
		if (navSymbol != null) {
			navSymbol.image.dispose();
		}

		dotImage = null;
		outerDotImage = null;
		arrowImage = null;

		directionArrow = null;
		navSymbol = null;
		positionMarker = null;
		anchor = null;

		instance = null;
	}

	/**
	 * Gets the singleton instance.
	 *
	 * @return MapSymbols
	 */
	private static MapSymbols getInstance() {
		if (instance == null) {
			instance = new MapSymbols();
		}

		return instance;
	}

	/**
	 * Defines application settings.
	 */
	private void registerSettings() {
		/// Defines the track pen size.
		PropertyManager.getInstance().defineProperty("trk.pen.size",
			DeviceInfo.getInstance().versionCode,
			new PropertySpec(
				256, 3, 2, "Track-Liniendicke",
				new EnumValidator(Resources.lineWidthNames), "Track-Liniendicke",
				this));
		// Each define is followed by onValueChanged so the stored value is copied into the
		// static fields at once.
		onValueChanged("trk.pen.size");

		/// Defines the pointer size.
		PropertyManager.getInstance().defineProperty("pointer.size", "0",
			new PropertySpec(
				258,
				3, 2, "Zeigergr\u00f6sse",
				new EnumValidator(new String[] { "Normal", "Gro\u00df", "Sehr Gro\u00df" }),
				"Zeigergr\u00f6sse",
				this));
		// On the first init the transform is still null here, so the pointer size only sets
		// pointerScale; the symbols are built later in init.
		onValueChanged("pointer.size");

		/// Defines the track color.
		PropertyManager.getInstance().defineProperty("trk.color", "0",
			new PropertySpec(
				258, 5, 2, "Trackfarbe",
				null, "Trackfarbe", this));
		onValueChanged("trk.color");

		/// Defines the spur color.
		PropertyManager.getInstance().defineProperty("spur.color", "3",
			new PropertySpec(
				258, 5, 2, "Spurfarbe",
				null, "Spurfarbe", this));
		onValueChanged("spur.color");

		/// Defines the pointer color.
		PropertyManager.getInstance().defineProperty("pointer.color", "5",
			new PropertySpec(
				256,
				5, 2, "Zeigerfarbe",
				null, "Zeigerfarbe", this));
		onValueChanged("pointer.color");
	}

	/**
	 * 11 by 6 mask read row by row, so its length must be 66.
	 */
	public static final byte[] SMALL_ARROW_MASK = new byte[] { 0, 0, 0, 0, 2, 2, 2, 0, 0, 0, 0,
		0, 0, 0, 2, 2, 1, 2, 2, 0, 0, 0,
		0, 0, 2, 2, 1, 1, 1, 2, 2, 0, 0,
		0, 2, 2, 1, 1, 1, 1, 1, 2, 2, 0,
		2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2,
		2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2 };

	/**
	 * Initializes.
	 */
	public static void init(final int mode) {
		// Bootstrap the settings
		getInstance().registerSettings();

		// Create the TransformMatrix for the rotation / scale.
		if (transform == null) {
			transform = new TransformMatrix();
		}

		sizeMode = mode;
		applySizeMode();

		sizeSquared = baseSize * baseSize;
		// mode must be 0, 1 or 2; any other value leaves dotImage unset.
		imageHalfSize = dotImage.getWidth() / 2;
	}

	private static void applySizeMode() {
		if (transform != null) {
			// An unknown mode has no case, so the previous symbols stay in place.
			switch (MapSymbols.sizeMode) {
				case 0:
					applySmallMode();
					break;

				case 1:
					applyMediumMode();
					break;

				case 2:
					applyLargeMode();
					break;
			}
		}
	}

	/*
	 * Returns the circle size for the current size mode.
	 */
	public static int getCircleSize() {
		// 15 for small mode, 23 for medium and large.
		return (sizeMode == 0) ? 15 : 23;
	}

	/**
	 * mask length must equal w*h. 0 leaves the pixel as all-zero ARGB; a value n takes
	 * palette[n-1], e.g. 2 takes the second colour.
	 */
	private static Icon makeMaskImage(final byte[] mask,
	                                   final int[] palette, final int w, final int h) {
		// Build the small image data.
		int[] data = new int[mask.length];
		for (int i = 0; i < data.length; i++) {
			if (mask[i] != 0) {
				data[i] = palette[mask[i] - 1];
			}
		}

		// Build the image object.
		return Icon.createRGBImage(data, w, h, true);
	}

	/**
	 * Filled circle of the given diameter with two outline rings; the stroke colour has its top
	 * byte cleared.
	 */
	static Icon makeDotImage(final int size,
	                         int mainColor, int outerColor) {
		ImageBuilder ib = new ImageBuilder(size, size);
		ib.clear();

		ib.setColor(mainColor);
		ib.fillArc(0, 0, size - 1, size - 1, 0, 360);

		// With equal colours both rings use the stroke colour; otherwise the inner ring is drawn
		// after setColor(outerColor).
		if (mainColor == outerColor) {
			ib.setStrokeColor(outerColor & 0x00ffffff);
			ib.drawArc(0, 0, size - 1, size - 1, 0, 360);
			ib.drawArc(1, 1, size - 3, size - 3, 0, 360);
		}
		else {
			ib.setStrokeColor(outerColor & 0x00ffffff);
			ib.drawArc(0, 0, size - 1, size - 1, 0, 360);
			ib.setColor(outerColor);
			ib.drawArc(1, 1, size - 3, size - 3, 0, 360);
		}

		return ib.toIcon();
	}

	private static void applySmallMode() {
		//// Build the small cross hair images ////

		outerDotImage = makeDotImage(16, GuiMaster.menuColors[0], shadowColor);
		dotImage = makeDotImage(16, shadowColor, shadowColor);

		// 11 wide, 6 high, matching SMALL_ARROW_MASK.
		arrowImage = makeMaskImage(
			SMALL_ARROW_MASK,
			new int[] { 0xfffd7b1c, 0xffffffff }, 11, 6);

		//// Build the directional pointer ////
		directionArrow = new DirectionArrow(
			new int[] {
				(int) (30 * pointerScale), (int) (0 * pointerScale),
				(int) (-12 * pointerScale), (int) (26 * pointerScale),
				(int) (-12 * pointerScale),
				(int) (-26 * pointerScale) });

		// A navigation symbol is built only for trk.navigation 0 or 1; if the read throws, the
		// previous navSymbol stays.
		try {
			PropertyManager pm = PropertyManager.getInstance();
			int symbolType = pm.getPropertyInt("trk.navigation");
			switch (symbolType) {
			case 0:
			case 1:
				// Products are truncated by the int cast, e.g. -7 * 1.5 gives -10.
				navSymbol = new NavigationSymbol(new int[] {
						(int) (12 * pointerScale), (int) (0 * pointerScale),
						(int) (-3 * pointerScale), 0,
						(int) (-7 * pointerScale), (int) (10 * pointerScale),
						(int) (-7 * pointerScale),
						(int) (-10 * pointerScale), 0, 0, }, (int) (15 * pointerScale));
				break;
			default:
				navSymbol = null;
				break;
			}
		} catch (Exception ex) {} 
		
		//// Line and size settings ////
		lineWidth = 3;
		symbolSize = 7;

		//// Geometric elements ////
		positionMarker = new PositionMarker();
		// 144 is the anchor's circle size and 25 its frame time.
		anchor = new MapAnchor(144, 25);

		radiusOuter = 10;
		radiusInner = 12;

		// Back to the small track pen sizes, which a larger mode before may have replaced.
		penSizeSmall = 3;
		penSizeMedium = 5;
		penSizeLarge = 7;

		getInstance().onValueChanged("trk.pen.size");
		baseSize = 30;
	}

	private static void applyMediumMode() {
		//// Build the medium cross hair images ////

		outerDotImage = makeDotImage(24, GuiMaster.menuColors[0], shadowColor);
		dotImage = makeDotImage(24, shadowColor, shadowColor);

		arrowImage = makeMaskImage(LARGE_ARROW_MASK,
			new int[] { 0xfffd7b1c, 0xffffffff }, 13, 7);

		//// Build the directional pointer ////

		directionArrow = new DirectionArrow(
			new int[] { (int) (36 * pointerScale), 0,
			            (int) (-12 * pointerScale),
			            (int) (33 * pointerScale), (int) (-12 * pointerScale),
			            (int) (-33 * pointerScale) });

		try {
			PropertyManager pm = PropertyManager.getInstance();
			int symbolType = pm.getPropertyInt("trk.navigation");
			switch (symbolType) {
			case 0:
			case 1:
				navSymbol = new NavigationSymbol(new int[] {
						(int) (16 * pointerScale), 0,
						(int) (-5 * pointerScale), 0,
						(int) (-10 * pointerScale), (int) (15 * pointerScale),
						(int) (-10 * pointerScale), (int) (-15 * pointerScale),
						0, 0, }, (int) (22 * pointerScale));
				break;
			default:
				navSymbol = null;
				break;
			}
		} catch (Exception ex) {} 
		
		//// Line and size settings ////
		lineWidth = 5;
		symbolSize = 11;

		positionMarker = new PositionMarker();
		anchor = new MapAnchor(144, 25);

		radiusOuter = 14;
		radiusInner = 16;

		// Update the track pen sizes.
		penSizeSmall = 5;
		penSizeMedium = 7;
		penSizeLarge = 13;

		// Re-applies the stored pen size so trackWidth picks up the new pen sizes just set.
		getInstance().onValueChanged("trk.pen.size");
		baseSize = 46;
	}

	/**
	 * 13 by 7 mask read row by row, so its length must be 91.
	 */
	public static final byte[] LARGE_ARROW_MASK = new byte[] { 0, 0, 0, 0, 0, 0, 1, 0,
	                                 	0, 0, 0, 0, 0, 0, 0, 0,
	                                 	0, 0, 1, 1, 1, 0, 0, 0,
	                                 	0, 0, 0, 0, 0, 0, 1, 1,
	                                 	1, 1, 1, 0, 0, 0, 0, 0,
	                                 	0, 0, 1, 1, 1, 1, 1, 1,
	                                 	1, 0, 0, 0, 0, 0, 1, 1,
	                                 	1, 1, 1, 1, 1, 1, 1, 0,
	                                 	0, 0, 1, 1, 1, 1, 1, 1,
	                                 	1, 1, 1, 1, 1, 0, 1, 1,
	                                 	1, 1, 1, 1, 1, 1, 1, 1,
	                                 	1, 1, 1 };

	private static void applyLargeMode() {
		//// Build the large cross hair images ////
		outerDotImage = makeDotImage(32, GuiMaster.menuColors[0], shadowColor);
		dotImage = makeDotImage(32, shadowColor, shadowColor);

		arrowImage = makeMaskImage(LARGE_ARROW_MASK,
			new int[] { 0xfffd7b1c, 0xffffffff }, 13, 7);

		directionArrow = new DirectionArrow(new int[] {
			(int) (54 * pointerScale), 0,
			(int) (-18 * pointerScale), (int) (50 * pointerScale),
			(int) (-18 * pointerScale), (int) (-50 * pointerScale) });

		try {
			PropertyManager pm = PropertyManager.getInstance();
			int symbolType = pm.getPropertyInt("trk.navigation");
			switch (symbolType) {
			case 0:
			case 1:
				navSymbol = new NavigationSymbol(new int[] {
						(int) (24 * pointerScale), 0,
						(int) (-8 * pointerScale), 0,
						(int) (-15 * pointerScale), (int) (22 * pointerScale),
						(int) (-15 * pointerScale), (int) (-22 * pointerScale),
						0, 0, }, (int) (33 * pointerScale));
				break;
			default:
				navSymbol = null;
				break;
			}
		} catch (Exception ex) {} 
		
		//// Line and size settings ////
		lineWidth = 7;
		symbolSize = 15;

		positionMarker = new PositionMarker();
		anchor = new MapAnchor(144, 25);

		penSizeSmall = 5;
		penSizeMedium = 9;
		penSizeLarge = 13;

		getInstance().onValueChanged("trk.pen.size");

		radiusOuter = 18;
		radiusInner = 21;

		baseSize = 46;
	}

	public static void drawLine(Graphics g, int fromX, int fromY, int toX, int toY, int lineWidth) {
		DrawUtil.drawLine(g, fromX, fromY, toX, toY, lineWidth);
	}

	/**
	 * Two concentric circles, e.g. 20 and 24 px across in small mode.
	 */
	public static void drawRing(Graphics g, int centerX, int centerY) {
		g.drawArc(
			centerX - radiusOuter, centerY - radiusOuter,
			radiusOuter * 2, radiusOuter * 2, 0, 360);

		g.drawArc(
			centerX - radiusInner, centerY - radiusInner,
			radiusInner * 2, radiusInner * 2, 0, 360);
	}

	/**
	 * A cross with arms sh long and sw thick, then one arm overdrawn: d 1 up, 2 left, 5 right, 6
	 * down. Any other d draws only the frame. E.g. sh=7, sw=3 gives sw2=1 and a 15 by 3 bar.
	 */
	private static void drawArrowShape(Graphics g,
	                              int x, int y, int sh, int sw, int d) {
		// Draw the frame line.
		g.setColor(shadowColor);
		int sw2 = sw / 2;
		g.fillRect(x - sh, y - sw2, sh * 2 + 1, sw);
		g.fillRect(x - sw2, y - sh, sw, sh * 2 + 1);

		// Draw the inner line.
		g.setColor(0xfffd7b1c);
		switch (d) {
		case 1:
			g.fillRect(x - sw2, y - sh, sw, sh - sw2);
			break;

		case 2:
			g.fillRect(x - sh, y - sw2, sh - sw2, sw);
			break;

		case 5:
			g.fillRect(x + sw2 + 1, y - sw2, sh - sw2 + 1, sw);
			break;

		case 6:
			g.fillRect(x - sw2, y + sw2 + 1, sw, sh - sw2 + 1);
			break;
		}
	}

	/**
	 * Draws a cross with one highlighted arm.
	 *
	 * @param g Graphics.
	 * @param x int.
	 * @param y int.
	 * @param dir int. Indicate one of the four directions.
	 * @param ratio int. Divides the symbol size and line width.
	 */
	public static void drawBracket(Graphics g, int x, int y, int dir, int ratio) {
		// Integer division, e.g. symbolSize 11 with ratio 2 gives 5.
		drawArrowShape(g, x, y, symbolSize / ratio, lineWidth / ratio, dir);
	}

	// ChangeCallback
	@Override
	public void onValueChanged(final String item) {
		// Values outside the listed cases leave the field unchanged; exceptions are logged, not
		// thrown.
		try {
			if (item.equals("trk.pen.size")) {
				int b = PropertyManager.getInstance().getPropertyInt(item);
				switch (b) {
					case 0:
						trackWidth = penSizeSmall;
						break;

					case 1:
						trackWidth = penSizeMedium;
						break;

					case 2:
						trackWidth = penSizeLarge;
						break;
				}
			}
			else if (item.equals("trk.color")) {
				// The array element is updated in place, so code holding the array sees the new
				// colour.
				trackColor[0] = PropertyManager.getInstance().
					getPropertyColor(item);
			}
			else if (item.equals("spur.color")) {
				spurColor[0] = PropertyManager.getInstance().
					getPropertyColor(item);
			}
			else if (item.equals("pointer.color")) {
				// The top byte is cleared, so only the RGB part is kept.
				pointerColor = PropertyManager.getInstance().
					getPropertyColor(item) & 0x00ffffff;
			}
			else if (item.equals("pointer.size")) {
				int b = PropertyManager.getInstance().getPropertyInt(item);
				switch (b) {
					case 0:
						pointerScale = 1.0f;
						break;

					case 1:
						pointerScale = 1.5f;
						break;

					case 2:
						pointerScale = 2.0f;
						break;
				}

				// Rebuilds the symbols with the new scale, but only once the transform exists.
				applySizeMode();
			}
		}
		catch (final Exception e) {
			Log.error("MapSymbols.propertyChanged", e);
		}
	}
}
