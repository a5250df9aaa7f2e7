/*
 * Lays out and paints a row or column of menu icons and turns pointer presses and releases into
 * item selection. setSize counts the shown items, sizes the bar and gives each shown item its
 * bounds; paintMenuBar runs it lazily. handlePress picks the item whose bounds hold the point, and
 * handleRelease passes that item to the subclass's onItemSelected when the release falls inside
 * the bar. setOpen clears the selection and stamps the opening time, which makes handlePress
 * ignore presses for the first 100 ms. Icon size comes from the first item's alternate image.
 */
package unnamed;

/**
 * Icon menu bar, either a strip at the top (layout 16) or a vertically centred column (any other
 * layout). Only items whose shown field is true are shown.
 */
public abstract class MenuBar implements DrawableComponent
{
    /** the top level menu items */
    private MenuItem[]    items;

    protected boolean     needsRedraw;
    /**
     * Bar thickness (the icon width) in layout 16; in other layouts setSize makes it the column
     * length, which getBarHeight then returns.
     */
    protected int         itemSize;
    /**
     * Strip length in layout 16 and column width otherwise, set by setSize.
     */
    protected int         expandedWidth;
    protected int         screenWidth;
    protected int         fontHeight;

    /**
     * -1 means no item; set by handlePress and cleared by setOpen.
     */
    private int           selectedIndex;
    private int           barX;
    private int           barY;
    private int           itemWidth;
    private int           itemHeight;
    private boolean       open;
    /**
     * Time the bar last opened, or 0 when presses need no waiting period.
     */
    private long          openedTime;

    private int           layout;

    /**
     * Creates a new menubar from the given items.
     */
    public MenuBar(MenuItem[] items, int layout)
    {
        this.layout = layout;
        setItems(items);
    }

    /**
     * Sets the menu items.
     */
    protected void setItems(MenuItem[] items)
    {
        this.items = items;
        if (this.items != null && this.items.length > 0)
        {
            // Icon size is taken from the first item's alternate image and used for all items;
            // with no items, the previous sizes stay.
            itemWidth = ResourceLoader.getImage(this.items[0].altName).getWidth();
            itemHeight = ResourceLoader.getImage(this.items[0].altName).getHeight();
        }
        itemSize = itemWidth;
        // reset the state flag of all items
        for (int i = 0; i < this.items.length; i++)
        {
            if (this.items[i] != null)
            {
                // Clears flag 2, the flag that handlePress sets on non-sticky items.
                this.items[i].clearFlag(2);
            }
        }
    }

    /**
     * Returns the size of the menu bar.
     */
    public int getBarHeight()
    {
        return itemSize;
    }

    /**
     * Draws the top level menu bar.
     */
    public void drawBar(Graphics g)
    {
        if (open)
        {
            int saved = g.getColor();
            DrawUtil.setColor(g, 0xc0e0e0e0);

            if (layout != 16)
            {
                // Column background: expandedWidth wide and itemSize (the column length) tall,
                // starting 2 px left of barX.
                g.fillRoundRect(barX - 2, barY, expandedWidth, itemSize, 10, 10);
                g.setColor(saved);
            }
            else
            {
                // The strip background spans the full canvas width less a 2 px margin on each
                // side, with an image near its left end.
                g.fillRoundRect(2, barY, screenWidth, itemSize, 10, 10);
                g.setColor(saved);
                g.drawImage(ResourceLoader.getImage("apemap.png"), itemSize / 2, barY + (itemSize / 2), 6);
            }
        }
    }

    /**
     * The hit area is padded by a third of itemSize. Vertically, y must lie strictly between barY
     * minus pad and barY plus itemSize plus pad: with itemSize 30 and barY 4, pad is 10 and y must
     * be between -6 and 44. When open, any x from barX minus pad rightwards counts; when closed,
     * only x beyond barX + expandedWidth - itemSize - pad counts.
     */
    public boolean containsPoint(int px, int py)
    {
        int adjust = itemSize / 3;
        return open ? barX - adjust <= px && barY - adjust < py && py < barY + itemSize + adjust : barX + expandedWidth - itemSize
                - adjust < px && barY - adjust < py && py < barY + itemSize + adjust;
    }

    @Override
    public boolean paintMenuBar(Graphics g)
    {
        // Both zero means setSize has not run yet.
        if (0 == barX && 0 == barY)
        {
            refresh();
        }

        // draw the quad
        drawBar(g);

        if (open)
        {
            boolean selected;
            int startp = 0;
            int offset = 0;
            int length = this.items.length;
            // Icons are laid out from barX along x in the strip and from barY along y in the
            // column.
            startp = layout == 16 ? barX : barY;
            offset = startp;

            AlphaGraphics ag = null;
            if (g instanceof AlphaGraphics)
            {
                ag = (AlphaGraphics) g;
            }

            for (int i = 0; i < length; i++)
            {
                selected = i == selectedIndex;
                MenuItem item = this.items[i];
                if (item.shown)
                {
                    Icon img = ResourceLoader.getImage(selected ? item.getAltName() : item.getDisplayName());

                    if (ag != null)
                    {
                        // The selected icon uses its alternate image, is drawn opaque and is
                        // shifted 4 px up in the strip or 4 px left in the column; other icons get
                        // alpha 0xaa, and alpha is reset to 0xff afterwards.
                        ag.setAlpha(selected ? 0xff : 0xaa);
                    }

                    if (layout == 16)
                    {
                        g.drawImage(img, offset, selected ? barY - 4 : barY, 20);
                        // Steps by itemHeight + 2 per shown icon, the same per-item length used
                        // for expandedWidth.
                        offset += itemHeight + 2;
                    }
                    else
                    {
                        g.drawImage(img, selected ? barX - 4 : barX, offset, 20);
                        offset += itemWidth + 2;
                    }
                }
            }

            if (ag != null)
            {
                ag.setAlpha(0xff);
            }

        }

        return open;
    }

    @Override
    public boolean isActive()
    {
        return open;
    }

    @Override
    public void setOpen(boolean open)
    {
        // The open time is stamped only when the bar goes from closed to open; reopening an open
        // bar or closing it clears the time, which removes the waiting period.
        if (open && this.open != open)
        {
            openedTime = System.currentTimeMillis();
        }
        else
        {
            openedTime = 0;
        }
        this.open = open;
        needsRedraw = false;
        selectedIndex = -1;
    }

    @Override
    public void refresh()
    {
        setSize(GuiMaster.instance.getWidth(), GuiMaster.instance.getHeight());
    }

    @Override
    public void setSize(int canvasWidth, int canvasHeight)
    {
        screenWidth = canvasWidth - 4;

        fontHeight = GuiMaster.fontLargePlain.getHeight();

        // get count of visible icons
        int visible = 0;
        // Hidden items take no space: only shown items are counted and positioned.
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].shown)
            {
                ++visible;
            }
        }

        int itemOffset;
        // calc dimensions
        switch (layout)
        {
            // Strip at the top, aligned to end at canvasWidth: with itemHeight 32 and 4 visible
            // items, expandedWidth is 136, so with canvasWidth 480 barX is 344.
            case 16:
                itemSize = itemWidth;
                expandedWidth = (itemHeight + 2) * visible;
                barY = 4;
                barX = canvasWidth - expandedWidth;
                itemOffset = barX;
                // position the menu items
                for (int i = 0; i < items.length; i++)
                {
                    MenuItem item = items[i];
                    if (item.shown)
                    {
                        // The first shown item's bounds start half an icon left of barX, widening
                        // its hit area; all bounds are raised by a third of itemSize, like
                        // containsPoint's padding.
                        int xOffset = itemOffset == barX ? itemOffset - itemSize / 2 : itemOffset;
                        int adjust = itemSize / 3;
                        item.setBounds(xOffset, barY - adjust, itemHeight + itemOffset + 4, adjust + itemSize);
                        itemOffset += itemWidth + 2;
                    }
                }
                break;
            default:
                // The column is centred vertically at the right edge: itemWidth 32, itemHeight 32
                // and 5 shown items give itemSize 170, so a 320x480 canvas gives barY 155 and barX
                // 284.
                expandedWidth = itemHeight + 4;
                itemSize = (itemWidth + 2) * visible;
                barY = (canvasHeight - itemSize) / 2;
                barX = canvasWidth - expandedWidth;
                itemOffset = barY;
                // position the menu items
                for (int i = 0; i < items.length; i++)
                {
                    MenuItem item = items[i];
                    if (item.shown)
                    {
                        item.setBounds(barX, itemOffset, canvasWidth, (itemWidth + itemOffset));
                        itemOffset += itemWidth + 2;
                    }
                }
                break;
        }
    }

    /**
     * @return true if the selected item was triggered
     */
    public boolean handleRelease(int x, int y)
    {
        boolean result = false;
        // A release outside the bar clears flag 2 on an enabled selected item and returns false. A
        // release inside passes the selection to onItemSelected and returns true, ignoring the
        // returned int. The selection itself is kept in both cases.
        if (!containsPoint(x, y))
        {
            if (selectedIndex != -1 && items[selectedIndex].enabled)
            {
                items[selectedIndex].clearFlag(2);
            }
        }

        else if (selectedIndex != -1)
        {
            onItemSelected(items[selectedIndex]);
            result = true;
        }
        return result;
    }

    /**
     * Returns the currently selected item or null.
     */
    public MenuItem getSelectedItem()
    {
        // The range check also covers the -1 no-selection value.
        return selectedIndex >= 0 && selectedIndex < items.length ? items[selectedIndex]: null;
    }

    public boolean handlePress(int x, int y)
    {
        boolean result = false;
        if (open && containsPoint(x, y))
        {
            selectedIndex = -1;

            // Presses within 100 ms of opening are ignored and return false.
            if (openedTime == 0 || System.currentTimeMillis() - openedTime > 100)
            {
                for (int i = 0; i < items.length; i++)
                {
                    MenuItem item = items[i];
                    if (item.shown && item.bounds != null && item.bounds.contains(x, y))
                    {
                        selectedIndex = i;
                        if (item.enabled)
                        {
                            // Sticky items have flag 2 cleared on press, and other items have it
                            // set; disabled items keep their flags but are still selected.
                            if (item.isSticky())
                            {
                                item.clearFlag(2);
                            }
                            else
                            {
                                item.setFlag(2);
                            }
                        }
                        DrawUtil.requestRepaint();
                        // A hit on a shown item returns true at once, leaving openedTime
                        // unchanged.
                        return true;
                    }
                }
                openedTime = 0;
            }
        }
        return result;
    }

    /**
     * Callback handler for the selection of the given item.
     */
    public abstract int onItemSelected(MenuItem item);

    @Override
    public String toString()
    {
        return "Menu Bar";
    }
}
