/*
 * Paints an information panel at the top of a layer: a centred header block, an optional wrapped
 * body block, a GPS status icon and, on touch screens, a tab bar of menu items. Text arrives
 * through showInfo or setInfoLines, which pick block 0 or 1, wrap the text in layoutText and ask
 * the owner to redraw. draw then reads the rows, fonts and heights that layoutText left behind.
 * GPS updates go through updateSelection, which sets the satellite state that picks the status
 * icon and the search message. Layout and painting are both synchronized on the pane, so a paint
 * never sees a half-built block.
 */
package unnamed;

public class InfoPane implements InfoDisplay, Drawable, ChangeCallback
{
    public static final Font fontSmall;
    public static final Font fontLarge;
    public static final Font fontExtra;
    private boolean visible;
    /**
     * infoText and infoLine hold the last request, so setInfoLines can skip a repeat of the same
     * text reference on the same line.
     */
    private String infoText;
    private int infoLine;
    private boolean pointerHit;
    /**
     * True while the tab bar holds items; it gates painting of the tab bar and pointer handling.
     */
    private boolean hasInfo;
    private boolean infoEnabled;
    private boolean satelliteMode;
    /**
     * Line number reserved by a call with a negative line; while it is non-zero, positive calls
     * for that same number are ignored.
     */
    private int selectedIndex;
    private GpsUpdate selectedPoint;
    private GeoPosition position;
    private boolean positionOnTop;
    private int height;
    private int width;
    /**
     * Width of 'o' in each font, used as the average character width for the per-line character
     * limits.
     */
    private int charWidthSmall;
    private int charWidthLarge;
    private Transparency frame;
    /**
     * Reused as the row array whenever the header block holds a single row, so that case allocates
     * nothing.
     */
    private String[] singleLine;
    /**
     * Created only when the canvas reports pointer events; every menu method copes with it being
     * null.
     */
    private TabBar menuPanel;
    /**
     * Two text blocks, the header at index 0 and the body at index 1, each an array of rows whose
     * unused tail is null.
     */
    private String[][] lines;
    private Font[] lineFonts;
    /**
     * Pixel height of each block; the header never drops below the map level icon height.
     */
    private int[] lineHeights;
    private LayerManager owner;
    private int maxLineCharsSmall;
    private int maxLineCharsLarge;
    /**
     * Fix quality from the last update: -1 at start or after status 3, and 0 shows the satellite
     * search message. It also picks the status icon.
     */
    private int satState;
    private int mapLevelHeight;
    private Icon hotIcon;

    public InfoPane(LayerManager owner)
    {
        this.charWidthSmall = fontSmall.charWidth('o');
        this.charWidthLarge = fontLarge.charWidth('o');
        this.frame = new Transparency(false, GuiMaster.backLightSpecial);
        this.singleLine = new String[1];
        this.menuPanel = null;
        this.lines = new String[2][];
        this.lineFonts = new Font[] {fontLarge, fontLarge};
        this.lineHeights = new int[2];
        // The layer width and height become the pane size. This must run before the character
        // limits below, which divide this.width.
        this.setSize(owner.getLayerWidth(), owner.getLayerHeight());
        this.owner = owner;
        // The character limits are fixed here. Example: width 240 with an 'o' 6 pixels wide gives
        // 40 characters.
        this.maxLineCharsSmall = this.width / this.charWidthSmall;
        this.maxLineCharsLarge = this.width / this.charWidthLarge;
        this.satState = -1;
        this.mapLevelHeight = ResourceLoader.getImage("map_level.png").getHeight();
        this.hotIcon = ResourceLoader.getImage("hot_menu.png");
        // The header starts as tall as the map level icon, so the status icon fits before any text
        // is laid out.
        this.lineHeights[0] = this.mapLevelHeight;

        try
        {
            // This pane is registered as the change callback. onValueChanged is called at once to load
            // the current value. On failure only a log entry is written and the setting stays
            // false.
            PropertyManager.getInstance().defineProperty("pos_on_top", "false", new PropertySpec(256, 2, 2, "Positionsinfo in Kopfzeile", null, "Positionsinfo in Kopfzeile", this));
            this.onValueChanged("pos_on_top");
        }
        catch (Exception e)
        {
            Log.logException("InfoPane init err", e);
        }

        // Without pointer events menuPanel stays null, so menu items are never shown.
        if (GuiMaster.getInstance().canvas.hasPointerEvents())
        {
            this.menuPanel = new TabBar();
            this.menuPanel.highlighted = true;
        }

        this.frame.setColor(-1059004192);
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
        // Forgetting the cached text means the next showInfo is not skipped by the same-text
        // check.
        this.infoText = null;
    }

    @Override
    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Only stores the size; the character limits computed in the constructor keep their values.
     */
    public void setSize(int width, int height)
    {
        this.height = height;
        this.width = width;
    }

    @Override
    public void onValueChanged(String key)
    {
        // positionOnTop holds the pos_on_top setting. When it is true and a position is known, paint
        // shows coordinates in the header.
        this.positionOnTop = PropertyManager.getInstance().getPropertyBoolean("pos_on_top");
    }

    public void setInfoText(String text)
    {
        this.showInfo(text, 0);
    }

    @Override
    public void showInfo(String text, int line)
    {
        this.setInfoLines(text, line, true);
    }

    /**
     * The repeat check compares text by reference, so an equal but distinct string is laid out
     * again.
     */
    public void setInfoLines(String text, int line, boolean singleLineAllowed)
    {
        if (line != this.infoLine || text != this.infoText)
        {
            this.infoLine = line;
            this.infoText = text;

            if (line < 0)
            {
                line *= -1;

                if (text != null && text != "")
                {
                    this.selectedIndex = line;
                }
                else
                {
                    this.selectedIndex = 0;
                }
            }
            else if (this.selectedIndex != 0 && this.selectedIndex == line)
            {
                // The request is already stored in infoLine and infoText, so an identical repeat
                // is also stopped by the first check.
                return;
            }

            // Line numbers map onto the two blocks by remainder: 0 and 2 address the header, 1 and
            // 3 the body.
            int index = line % this.lines.length;

            try
            {
                // the version string instance itself clears the line
                if ("ape@map 1.2.7" == text)
                {
                    this.lines[index] = null;
                }
                else
                {
                    this.layoutText(text, index, singleLineAllowed);
                }
            }
            catch (Exception e)
            {
                // A layout failure is only printed; the owner is still asked to redraw.
                e.printStackTrace();
            }

            this.owner.redraw();
        }
    }

    /**
     * index must be 0 or 1.
     */
    public boolean hasLineAt(int index)
    {
        return this.lines[index] != null;
    }

    /**
     * Stores the position shown in the header when pos_on_top is set; the result is always null.
     */
    public int[] setPosition(GeoPosition position)
    {
        this.position = position;
        return null;
    }

    /**
     * Without a tab bar the item is dropped, null is returned and hasInfo keeps its value;
     * otherwise the bar is laid out again and marked as holding items.
     */
    @Override
    public Object addMenuItem(String label, String hint, ResultHandler action, Object data)
    {
        Object item;

        if (this.menuPanel != null)
        {
            item = this.menuPanel.addProperty(label, hint, action, data);
            this.menuPanel.relayout();
            this.hasInfo = true;
        }
        else
        {
            this.owner.redraw();
            item = null;
        }

        return item;
    }

    /**
     * hasInfo follows the remaining item count; the result is always false.
     */
    @Override
    public boolean removeMenuItem(Object item)
    {
        if (this.menuPanel != null)
        {
            this.menuPanel.removeItem(item);
            this.hasInfo = this.menuPanel.getCount() > 0;
        }
        else
        {
            this.hasInfo = false;
        }

        this.owner.redraw();
        return false;
    }

    /**
     * Empties the tab bar and hides it; always returns true.
     */
    public boolean clearInfo()
    {
        if (this.menuPanel != null)
        {
            this.menuPanel.reset();
        }

        this.hasInfo = false;
        this.owner.redraw();
        return true;
    }

    public GpsUpdate getSelectedPoint()
    {
        return this.selectedPoint;
    }

    public void setInfoEnabled(boolean enabled)
    {
        this.infoEnabled = enabled;

        if (enabled)
        {
            LocationProvider.notifyLastFix();
        }
    }

    public boolean isInfoEnabled()
    {
        return this.infoEnabled;
    }

    public void setSatelliteMode(boolean satelliteMode)
    {
        this.satelliteMode = satelliteMode;
    }

    /**
     * Hit test for a square at the top-left corner, 1.5 times the header height on each side.
     * Example: a 20-pixel header accepts x and y from 0 to 30.
     */
    public boolean isInsideBounds(int x, int y)
    {
        int iconHeight = this.lineHeights[0];
        int limit = iconHeight + iconHeight / 2;
        return x >= 0 && x <= limit && y >= 0 && y <= limit;
    }

    /**
     * Only a valid fix whose quality equals the previous one returns false; every other path
     * returns true.
     */
    public boolean updateSelection(int status, GpsUpdate update)
    {
        boolean changed = true;

        // With status 1 and a valid position, the quality becomes satState, selectedPoint is the
        // update only for a quality above 0, and the position is taken only while info is enabled.
        // Any other case clears selectedPoint and sets satState to -1 for status 3, else to 0.
        if (status == 1 && update != null)
        {
            GeoPosition updatePosition = update.getPosition();

            if (updatePosition.isValid())
            {
                int quality = update.getFixQuality();

                if (this.satState == quality)
                {
                    changed = false;
                }

                this.satState = quality;
                this.selectedPoint = this.satState <= 0 ? null : update;

                if (this.infoEnabled)
                {
                    this.position = updatePosition;
                }

                return changed;
            }
        }

        this.selectedPoint = null;
        this.satState = status == 3 ? -1 : 0;
        return changed;
    }

    /**
     * With info disabled the level is forced to -1, which shows the map level icon. Levels 1 to 4
     * pick the matching icon and any other non-negative level the level 0 icon. Satellite mode
     * uses the _rec variants.
     */
    public void drawStatusIcon(Graphics g, int level)
    {
        Icon icon;

        if (!this.infoEnabled)
        {
            level = -1;
        }

        if (this.satelliteMode)
        {
            if (level < 0)
            {
                icon = ResourceLoader.getImage("map_level.png");
            }
            else
            {
                switch (level)
                {
                case 1:
                    icon = ResourceLoader.getImage("sat_level_1_rec.png");
                    break;

                case 2:
                    icon = ResourceLoader.getImage("sat_level_2_rec.png");
                    break;

                case 3:
                    icon = ResourceLoader.getImage("sat_level_3_rec.png");
                    break;

                case 4:
                    icon = ResourceLoader.getImage("sat_level_4_rec.png");
                    break;

                default:
                    icon = ResourceLoader.getImage("sat_level_0_rec.png");
                }
            }
        }
        else if (level < 0)
        {
            icon = ResourceLoader.getImage("map_level.png");
        }
        else
        {
            switch (level)
            {
            case 1:
                icon = ResourceLoader.getImage("sat_level_1.png");
                break;

            case 2:
                icon = ResourceLoader.getImage("sat_level_2.png");
                break;

            case 3:
                icon = ResourceLoader.getImage("sat_level_3.png");
                break;

            case 4:
                icon = ResourceLoader.getImage("sat_level_4.png");
                break;

            default:
                icon = ResourceLoader.getImage("sat_level_0.png");
            }
        }

        if (icon != null)
        {
            // The icon sits at half the header height plus 4, the same point draw uses for the
            // logo and the hot icon.
            g.drawImage(icon, 3, this.lineHeights[0] / 2 + 4, 6);
        }
    }

    /**
     * Holds back the tab bar in draw and handlePointer until the GUI, its canvas and the app
     * context exist.
     */
    private boolean hasMapData()
    {
        return GuiMaster.instance != null && GuiMaster.instance.canvas != null && AppContext.getInstance() != null;
    }

    @Override
    public synchronized boolean draw(Graphics g)
    {
        String firstLine;

        if (this.lines[0] == null)
        {
            firstLine = null;
        }
        else
        {
            firstLine = this.lines[0][0];
        }

        int headerHeight = this.lineHeights[0];
        int iconY = headerHeight / 2 + 4;
        int y = 0;

        // Without a body block a one-row header is painted, chosen in order: the search message
        // while satState is 0, the header text, the coordinates when pos_on_top is set and a
        // position is known, or else the logo.
        if (this.lines[1] == null)
        {
            this.frame.paint(g, 3, 3, this.width - 6, headerHeight + 3);
            Font font = this.lineFonts[0];
            g.setColor(GuiMaster.headerColor);
            g.setFont(font);

            if (this.satState == 0)
            {
                g.drawString("Suche nach Satelliten...", this.width / 2, 7, 17);
            }
            else if (firstLine != null)
            {
                g.drawString(firstLine, this.width / 2, 7, 17);
            }
            else if (this.positionOnTop && this.position != null)
            {
                g.setFont(fontSmall);

                if (GuiMaster.perspectiveSupported)
                {
                    g.drawString(this.position.formatCoordinates(), this.width / 2, 7, 17);
                }
                else
                {
                    g.drawString(this.position.formatCoordinates(), this.width - 4, 7, 24);
                }
            }
            else
            {
                g.drawImage(ResourceLoader.getImage("apemap.png"), this.width / 2, iconY, 3);
            }

            // The tab bar then starts just below the hot icon.
            y = this.hotIcon.getHeight() + 1;
            this.drawStatusIcon(g, this.satState);
        }
        else
        {
            int totalHeight = 0;

            for (int i = 0; i < this.lines.length; ++i)
            {
                totalHeight += this.lineHeights[i];
            }

            // When the body has a first row, a footer-coloured rounded band with a header-coloured
            // inside one pixel smaller is drawn behind it, and the frame is 2 pixels taller.
            // Example: a 20-pixel header and a 30-pixel body give a frame of 55 rather than 53.
            if (this.lines[1] != null && this.lines[1][0] != null)
            {
                this.frame.paint(g, 3, 3, this.width - 6, totalHeight + 5);
                g.setColor(GuiMaster.footerColor);
                g.fillRoundRect(3, this.lineHeights[0] + 6, this.width - 7, this.lineHeights[1] + 4, 9, 9);
                g.setColor(GuiMaster.headerColor);
                g.fillRoundRect(4, this.lineHeights[0] + 7, this.width - 9, this.lineHeights[1] + 2, 7, 7);
            }
            else
            {
                this.frame.paint(g, 3, 3, this.width - 6, totalHeight + 3);
            }

            y = 0;

            for (int block = 0; block < this.lines.length; ++block)
            {
                if (this.lines[block] != null)
                {
                    for (int row = 0; row < this.lines[block].length; ++row)
                    {
                        String text = this.lines[block][row];

                        // Rows after the last laid-out one are null, so the first null ends the
                        // block.
                        if (text == null)
                        {
                            break;
                        }

                        Font font = this.lineFonts[block];
                        // Body text is white on the band painted above.
                        g.setColor(block == 0 ? GuiMaster.headerColor : 0xFFFFFF);
                        g.setFont(font);

                        // Header rows are centred, one font height apart, and the header takes its
                        // whole height once. Body rows are left-aligned and advance by the font
                        // height.
                        if (block == 0)
                        {
                            if (text != null)
                            {
                                g.drawString(text.trim(), this.width / 2, row * font.getHeight() + 7, 17);
                            }

                            if (row == 0)
                            {
                                y += this.lineHeights[block];
                            }
                        }
                        else
                        {
                            g.drawString(text.trim(), 7, y + 7, 20);
                            y += font.getHeight();
                        }
                    }
                }
                else if (block == 0)
                {
                    // An empty header still takes its full height and shows the coordinates or the
                    // logo, as in the one-row layout.
                    if (this.positionOnTop && this.position != null)
                    {
                        g.setFont(fontSmall);

                        if (GuiMaster.perspectiveSupported)
                        {
                            g.drawString(this.position.formatCoordinates(), this.width / 2, 7, 17);
                        }
                        else
                        {
                            g.drawString(this.position.formatCoordinates(), this.width - 4, 7, 24);
                        }
                    }
                    else
                    {
                        g.drawImage(ResourceLoader.getImage("apemap.png"), this.width / 2, iconY, 3);
                    }

                    y += this.lineHeights[block];
                }
            }

            this.drawStatusIcon(g, this.satState);
            // Extra 4 pixels of spacing only in the two-block layout.
            y += 4;
        }

        y += 7;

        // The hot menu icon is drawn at the right edge on the header's centre line, only when
        // perspective is supported.
        if (GuiMaster.perspectiveSupported)
        {
            g.drawImage(this.hotIcon, this.width - 6, iconY, 10);
        }

        if (this.hasInfo && this.menuPanel != null && this.hasMapData())
        {
            int margin;

            // The tab bar margin is a fiftieth of the longer side. Example: a 240 by 320 pane
            // gives 6, so the bar is painted at x 6 and 6 pixels below y.
            if (this.width > this.height)
            {
                margin = this.width / 50;
            }
            else
            {
                margin = this.height / 50;
            }

            this.menuPanel.setHandleSize(margin);
            this.menuPanel.paint(margin, y + margin, g);
        }

        return true;
    }

    /**
     * Fills block index with rows for text and sets its font and height; null text empties the
     * block.
     */
    private synchronized void layoutText(String text, int index, boolean singleLineAllowed)
    {
        if (text != null)
        {
            int length = text.length();

            // A single row is used only when it is allowed and the text is shorter than the
            // small-font character limit.
            if (singleLineAllowed)
            {
                singleLineAllowed = length < this.maxLineCharsSmall;
            }

            if (singleLineAllowed)
            {
                if (index == 0)
                {
                    this.lines[index] = this.singleLine;
                }
                else
                {
                    this.lines[index] = new String[1];
                }

                this.lines[index][0] = text.replace('_', ' ');

                // A header already in the small font keeps that font and its height, even for
                // short text.
                if (length <= this.maxLineCharsLarge)
                {
                    if (index != 0 || this.lineFonts[index] != fontSmall)
                    {
                        this.lineFonts[index] = fontLarge;
                        this.lineHeights[index] = fontLarge.getHeight();
                    }
                }
                else if (length <= this.maxLineCharsSmall)
                {
                    this.lineFonts[index] = fontSmall;
                    this.lineHeights[index] = fontSmall.getHeight();
                }
                else
                {
                    this.lines[index] = null;
                    this.lineHeights[index] = 0;
                }
            }
            else
            {
                int lineHeight;

                // Text longer than six large-font lines switches to the small font. Example: with
                // limits of 30 large and 40 small characters, 250 characters give 250 / 30 = 8, so
                // the small font and 250 / 40 + 1 = 7 rows are chosen.
                if (length / this.maxLineCharsLarge > 6)
                {
                    this.lineFonts[index] = fontSmall;
                    this.lines[index] = new String[length / this.maxLineCharsSmall + 1];
                    lineHeight = fontSmall.getHeight();
                }
                else
                {
                    this.lineFonts[index] = fontLarge;
                    this.lines[index] = new String[length / this.maxLineCharsLarge + 1];
                    lineHeight = fontLarge.getHeight();
                }

                Tokenizer tokenizer = new Tokenizer(text.trim(), " -,\n", true);
                StringBuffer buffer = new StringBuffer();
                int row = 0;
                this.lineHeights[index] = 0;
                int lineWidth = 0;
                int maxWidth = this.width - 16;

                // word wrap: starts a new row when the next token no longer fits
                while (tokenizer.hasMoreTokens())
                {
                    String token = tokenizer.nextToken();
                    int tokenWidth = this.lineFonts[index].stringWidth(token);
                    lineWidth += tokenWidth;

                    // The token that overflows is not added to the finished row; it starts the
                    // next row, whose width restarts at that token.
                    if (lineWidth > maxWidth)
                    {
                        this.lines[index][row] = buffer.toString().replace('_', ' ');
                        lineWidth = tokenWidth;
                        buffer = new StringBuffer();
                        this.lineHeights[index] += lineHeight;
                        ++row;

                        // Wide characters can wrap into more rows than the estimate gave room for.
                        if (row == this.lines[index].length)
                        {
                            String[] grown = new String[row + 1];
                            System.arraycopy(this.lines[index], 0, grown, 0, row);
                            this.lines[index] = grown;
                        }
                    }

                    buffer.append(token);
                }

                // The last partial row is kept only if it holds text, and its height is added like
                // the others.
                if (buffer.length() > 0)
                {
                    this.lines[index][row] = buffer.toString().replace('_', ' ');
                    this.lineHeights[index] += lineHeight;
                }
            }
        }
        else
        {
            this.lines[index] = null;
            this.lineHeights[index] = 0;
        }

        // A header shorter than the map level icon is padded up to the icon height.
        if (this.mapLevelHeight > this.lineHeights[0])
        {
            this.lineHeights[0] = this.mapLevelHeight;
        }
    }

    @Override
    public String toString()
    {
        return "infoPane";
    }

    /**
     * Passes a release to the tab bar only while the bar is shown. A hit gives touch feedback, and
     * the result is also kept in pointerHit.
     */
    public boolean handlePointer(int x, int y)
    {
        if (this.hasInfo && this.hasMapData() && this.menuPanel != null)
        {
            this.pointerHit = this.menuPanel.handleRelease(x, y);

            if (this.pointerHit)
            {
                DrawUtil.touchFeedback();
            }
        }
        else
        {
            this.pointerHit = false;
        }

        return this.pointerHit;
    }

    /**
     * The three fonts are copied from GuiMaster once, when the class is initialised; later changes
     * there are not seen.
     */
    static
    {
        fontSmall = GuiMaster.fontSmallPlain;
        fontLarge = GuiMaster.fontMediumPlain;
        fontExtra = GuiMaster.fontLargePlain;
    }
}
