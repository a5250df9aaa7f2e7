/*
 * Abstract bottom menu bar that draws a row of MenuItem icons in a strip ending at bottom, and
 * turns key actions and touches into selection changes, pop-up TabBars and calls to the subclass's
 * onItemSelected. Only items with flag 1 or 2 are drawn and selectable. visibleCount items fit on
 * the first page; the rest form a second page, drawn when mirrored is set and reached by a
 * MenuScrollAnimation sliding by width. handleMove records the start x in dragStartX, hitTest
 * treats later points as a drag while it is non-zero, and onClick clears it. Flag 4 on the
 * selected item marks its TabBar as open.
 */
package unnamed;

import fendelor.gui.LayerCanvas;

public abstract class MenuPane implements Drawable, MenuOwner {
    private int selectedIndex;
    protected boolean pressed;
    protected boolean mirrored;
    protected boolean collapsed;
    protected boolean active;
    protected int itemOffset;
    protected int leftPad;
    public boolean hidden;
    int dragStartX;
    boolean scrollable;
    private int originX;
    private int originY;
    private int itemHeight;
    private int itemWidth;
    private int[] drawBuffer;
    private MenuItem[] items;
    private int visibleCount;
    /**
     * Flags 33 set bits 1 and 0x20, so the item is selectable and placed from the right edge. It
     * lacks 0x10, so its extra image names stay null. Touching it slides to the other page when
     * one has content.
     */
    public MenuItem positionItem = new MenuItem(6, "next.png", "Position", 33, true);
    public Font font = GuiMaster.fontLargePlain;
    protected int bottom;
    protected int width;

    /**
     * width is stored before setItems because setItems derives visibleCount from it. drawBuffer
     * holds two rows of width pixels in the colour value drawMenu uses for its fill.
     */
    public MenuPane(MenuItem[] items, int width, int bottom) {
        this.bottom = bottom;
        this.width = width;
        setItems(items);
        this.drawBuffer = new int[this.width * 2];

        for (int i = 0; i < this.drawBuffer.length; i++) {
            this.drawBuffer[i] = -1059004192;
        }
    }

    public void setCollapsed(boolean collapsed) {
        // Collapsing shows the first page and moves to item 0. moveSelection(0) then clears flag 4
        // on item 0 and relays out its bar.
        if (collapsed) {
            mirrored = false;
            selectedIndex = 0;
            itemOffset = 0;
            moveSelection(0);
        }

        this.collapsed = collapsed;
    }

    /**
     * Runs the same steps as collapsing, without changing collapsed.
     */
    public void reset() {
        mirrored = false;
        selectedIndex = 0;
        itemOffset = 0;
        moveSelection(0);
    }

    @Override
    public void setPaint(Font p) {
        font = p;

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Any non-null data is cast to TabBar. Only bars whose font differs from p are
                // laid out again.
                TabBar bar = (TabBar) items[i].getData();
                if ((bar != null) && (bar.font != p)) {
                    bar.layoutItems();
                }
            }
        }
    }

    @Override
    public Font getPaint() {
        return font;
    }

    public static boolean isNavKey(int key) {
        return (key == LayerManager.KEY_SOFT_LEFT) || (key == LayerManager.KEY_SOFT_RIGHT);
    }

    /**
     * True only when the selected item carries a TabBar with flag 4 or 8 and either pressed is
     * false or the menu is collapsed. handleMove and onClick rely on this to use bar without a
     * null check.
     */
    public boolean canNavigate() {
        TabBar bar = (TabBar) items[selectedIndex].data;
        return ((!pressed) || (collapsed)) && (bar != null) && ((items[selectedIndex].hasFlag(4)) || (items[selectedIndex].hasFlag(8)));
    }

    public MenuItem findItemById(int id) {
        MenuItem result = null;

        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].id == id) {
                result = this.items[i];
                break;
            }
        }

        return result;
    }

    protected void setItems(MenuItem[] items) {
        this.leftPad = 0;
        visibleCount = 0;

        if ((items != null) && (items.length > 0)) {
            // The first item's altName image sets itemHeight and itemWidth for every item. Null or
            // empty items leave visibleCount and leftPad at 0 and keep the old sizes.
            itemHeight = ResourceLoader.getImage(items[0].altName).getHeight();
            this.itemWidth = ResourceLoader.getImage(items[0].altName).getWidth();
            visibleCount = (this.width / this.itemWidth);
            // With width 240 and 40-pixel icons, visibleCount is 6. With the backlight option and
            // 3 items (6 - 2 >= 3), the items are centred with leftPad (240 - 120) / 2 = 60.
            // Otherwise 6 * 40 + 26 = 266 exceeds 236, so one slot is dropped, giving 5.
            boolean leftNav = (this.visibleCount - 2 >= items.length) && (GuiMaster.backLightSpecial);

            if (leftNav) {
                this.leftPad = ((this.width - items.length * this.itemWidth) / 2);
                this.visibleCount = items.length;
            } else if (this.visibleCount * this.itemWidth + this.itemWidth / 3 * 2 > this.width - 4) {
                this.visibleCount -= 1;
            }

            // Only a different array re-links owners and re-runs setData, so each TabBar takes
            // this pane as its decorator.
            if (this.items != items) {
                for (int i = 0; i < items.length; i++) {
                    MenuItem item = items[i];
                    item.owner = this;
                    if (item.data != null) {
                        item.setData(item.data);
                    }
                    ResourceLoader.getImage(item.getName());
                }
            }
        }

        this.items = items;
    }

    /**
     * Non-positive counts are ignored, and the next setItems recomputes visibleCount anyway.
     */
    public void setVisibleCount(int count) {
        if (count > 0) {
            visibleCount = count;
        }
    }

    /**
     * Uses the same replace-only-on-change rule as MenuItem.setBounds.
     */
    public void setItemBounds(MenuItem item, int left, int top, int right, int bottom) {
        if ((item.bounds == null) || ((item.bounds.left != left) || (item.bounds.top != top) || (item.bounds.right != right) || (item.bounds.bottom != bottom)))
            item.bounds = new Bounds(left, top, right, bottom);
    }

    private void drawMenu(Graphics g) {
        // The strip's top edge sits 3 pixels above originY. h adds visibleCount and 6 to the
        // padded width: width 240, leftPad 60 and 3 items give 129.
        originY = (this.bottom - this.itemHeight);
        this.originX = this.leftPad;

        int w = this.originX + 4;
        int h = this.width - this.leftPad * 2 + this.visibleCount + 6;

        if (GuiMaster.backLightSpecial) {
            DrawUtil.setColor(g, -1059004192);
            // When every item fits, a rounded box with inset edge lines is drawn, and the
            // full-width lines below are skipped.
            if (this.visibleCount >= this.items.length) {
                g.fillRoundRect(this.originX, this.originY - 3, h, this.itemHeight, 10, 10);
                g.setColor(14737632);
                g.drawLine(w, this.originY - 3, w + h - 8, this.originY - 3);
                g.drawLine(w, this.originY + this.itemHeight - 3, w + h - 8, this.originY + this.itemHeight - 3);
                return;
            }

            g.fillRect(this.originX, this.originY - 3, h, this.itemHeight);
        } else {
            // resize can change width, so the buffer is rebuilt before use to keep its length at
            // two rows of width.
            if (this.drawBuffer.length != this.width * 2) {
                this.drawBuffer = new int[this.width * 2];

                for (int i = 0; i < this.drawBuffer.length; i++) {
                    this.drawBuffer[i] = -1059004192;
                }
            }

            // Each drawRGB call paints a band 2 rows high and width - 6 wide from the buffer with
            // scan length width, so the loop steps by 2 down the item height.
            for (int i = 0; i < this.itemHeight; i += 2) {
                g.drawRGB(this.drawBuffer, 0, this.width, this.originX + 3, this.originY + i - 2, this.width - 6, 2, true);
            }
        }

        g.setColor(14737632);
        g.drawLine(this.originX, this.originY - 3, this.originX + h, this.originY - 3);
        g.drawLine(this.originX, this.originY + this.itemHeight - 3, this.originX + h, this.originY + this.itemHeight - 3);
    }

    @Override
    public boolean draw(Graphics g) {
        // w is the running left edge for ordinary items. h is the running right edge for 0x20
        // items, which are placed right to left starting from width - leftPad.
        originY = (this.bottom - this.itemHeight);
        this.originX = this.leftPad;
        int w = this.originX;
        int h = this.width - this.leftPad;
        if (!hidden) {
            drawMenu(g);
        }

        int count = items.length;

        // Collapsed shows only item 0 and forces it selected.
        if (collapsed) {
            this.selectedIndex = 0;
            count = 1;
        }

        for (int i = 0; i < count; i++) {
            MenuItem item = this.items[i];

            if (item.hasFlag(3)) {
                // Selection shows only while scrollable or not pressed. Selected icons are drawn 4
                // pixels higher, at bottom - 6 instead of bottom - 2.
                boolean selected = (i == this.selectedIndex) && ((this.scrollable) || (!this.pressed));

                int fleft;
                int base;
                int fwidth;
                Icon icon;
                if (item.isHidden()) {
                    if (item.hasIcon()) {
                        icon = ResourceLoader.getImage(selected ? item.getAltName() : item.getName());
                        g.drawImage(icon, h - 4, selected ? this.bottom - 6 : this.bottom - 2, 40);
                        setItemBounds(item, h - 3 - icon.getWidth(), this.bottom - 6 - icon.getHeight(), h, this.bottom);
                    } else {
                        icon = ResourceLoader.getImage(item.getAltName());
                        // While the menu is hidden the item is never shown selected and its bounds
                        // are left as they were.
                        if (this.hidden) {
                            selected = false;
                        } else {
                            setItemBounds(item, h - 10 - icon.getWidth(), this.bottom - 6 - icon.getHeight(), h, this.bottom);
                        }
                        if (this.mirrored) {
                            g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), 3, h - 4, selected ? this.bottom - 6 : this.bottom - 2, 40);
                        } else {
                            g.drawImage(icon, h - 4, selected ? this.bottom - 6 : this.bottom - 2, 40);
                        }
                    }
                    this.itemWidth = icon.getWidth();
                    fleft = h - 3;
                    fwidth = this.itemWidth;
                    base = this.bottom - 3 - icon.getHeight();
                    h -= this.itemWidth + 1;
                } else {
                    icon = ResourceLoader.getImage(item.getAltName());
                    int left;
                    // The first item of the second page restarts at the left edge because both
                    // pages share the same strip.
                    if (i == this.visibleCount) {
                        left = this.originX;
                    } else {
                        left = w;
                    }

                    // While hidden, both pages are drawn shifted by itemOffset, the current page
                    // at that offset and the other one width away, so a scroll shows them sliding
                    // together. No bounds are recorded.
                    if (this.hidden) {
                        if (i < this.visibleCount) {
                            if (this.mirrored) {
                                g.drawImage(icon, left + 3 + this.itemOffset + this.width, this.bottom - 2, 36);
                            } else {
                                g.drawImage(icon, left + 3 + this.itemOffset, this.bottom - 2, 36);
                            }
                        } else if (this.mirrored) {
                            g.drawImage(icon, left + 3 + this.itemOffset, this.bottom - 2, 36);
                        } else {
                            g.drawImage(icon, left + 3 + this.itemOffset - this.width, this.bottom - 2, 36);
                        }
                    } else if (this.mirrored) {
                        if (i >= this.visibleCount) {
                            ImageBuilder.drawIcon(g, icon, left + 3 + this.itemOffset, selected ? this.bottom - 6 : this.bottom - 2, 36, selected);
                            setItemBounds(item, left + 3, this.bottom - 6 - icon.getHeight(), left + 3 + icon.getWidth(), this.bottom);
                        }

                    } else if (i < this.visibleCount) {
                        ImageBuilder.drawIcon(g, icon, left + 3 + this.itemOffset, selected ? this.bottom - 6 : this.bottom - 2, 36, selected);
                        setItemBounds(item, left + 3, this.bottom - 6 - icon.getHeight(), left + 3 + icon.getWidth(), this.bottom);
                    }

                    this.itemWidth = icon.getWidth();
                    fwidth = this.itemWidth;
                    base = this.bottom - 3 - this.itemWidth;
                    w = left + (this.itemWidth + 1);
                    fleft = left + 3;
                }

                if ((selected) && (!this.hidden)) {
                    TabBar bar = (TabBar) this.items[i].data;

                    if (bar != null) {
                        int topRight;
                        if ((items[i].hasFlag(4)) || (items[i].hasFlag(8))) {
                            // topRight is one fiftieth of the larger side, for example 6 for 240
                            // by 320. It serves as the bar's handle size and its minimum left
                            // position.
                            if (this.width > this.bottom) {
                                topRight = this.width / 50;
                            } else {
                                topRight = this.bottom / 50;
                            }

                            // If the bar would pass the right edge, it is right-aligned with the
                            // icon when that keeps its left at 0 or more; otherwise it starts at
                            // 0.
                            if (this.width < bar.getPreferredHeight() + fleft) {
                                if (fwidth + fleft >= bar.breadth) {
                                    fleft = fleft + fwidth - bar.breadth;
                                } else {
                                    fleft = 0;
                                }

                            }

                            if (fleft < topRight) {
                                fleft = topRight;
                            }

                            bar.setHandleSize(topRight);
                            // The bar may extend up to base less the arrow image height and 30
                            // pixels. It is painted above base by its extent plus topRight.
                            bar.setMaxLength(base - MapSymbols.arrowImage.getHeight() - 10 - 20);
                            bar.paint(fleft, base - bar.getExtent() - topRight, g);
                        } else {
                            // A selected bar without flag 4 or 8 drops its pending sprite.
                            bar.clearPendingSprite();
                        }
                    }

                }

            } else {
                // Items without flag 1 or 2 lose their bounds so touch handling skips them.
                item.bounds = null;
            }
        }

        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        hidden = !visible;
    }

    @Override
    public boolean isVisible() {
        return !hidden;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        // Together with applyActive, pressed ends true only on a change from inactive to active.
        // Resetting dragStartX ends any drag.
        dragStartX = 0;
        if ((!this.active) && (active))
            this.pressed = true;
        else {
            this.pressed = false;
        }
        applyActive(active);
    }

    protected void applyActive(boolean active) {
        if ((this.active) || (!active)) {
            pressed = false;
        }

        this.active = active;

        // Deactivation clears every TabBar's pending sprite.
        if (!active) {
            int i = 0;
            for (i = 0; i < this.items.length; i++) {
                MenuItem item = this.items[i];
                TabBar bar = (TabBar) this.items[i].data;
                if (bar != null) {
                    bar.clearPendingSprite();
                }
            }
        }
    }

    public void playAnimation(Animation animation) {
        GuiMaster.getInstance().canvas.setAnimation(animation);
    }

    private void moveSelection(int dir) {
        if (collapsed) {
            dir = 0;
        }

        // Clearing flag 4 on the item being left closes its open bar. Collapsed has already forced
        // dir to 0, so nothing moves.
        items[selectedIndex].clearFlag(4);
        this.selectedIndex += dir;

        if ((dir > 0) && (this.selectedIndex >= this.items.length)) {
            this.selectedIndex = 0;
        }

        if ((dir < 0) && (this.selectedIndex < 0)) {
            this.selectedIndex = (this.items.length - 1);
        }

        int initial = this.selectedIndex;

        // After wrapping, dir > 0 tries initial, initial + 1, and so on modulo length, and dir < 0
        // tries initial, initial - 1, and so on. Each stops at the first item with flag 1 or 2; if
        // none qualifies, the bounded loops end back on initial. With 5 items, moving forward from
        // 4 wraps to 0 and, if 0 is not selectable, tries 1 next.
        if (dir > 0) {
            for (int i = 0; (i <= this.items.length) && (!this.items[this.selectedIndex].hasFlag(3)); i++) {
                this.selectedIndex = ((i + initial) % this.items.length);
            }

        } else if (dir < 0) {
            for (int i = this.items.length; (i > 0) && (!this.items[this.selectedIndex].hasFlag(3)); i--) {
                this.selectedIndex = ((i + initial) % this.items.length);
            }

        }

        syncSelection();
    }

    /**
     * selectedIndex is reset without moveSelection, so no flag is cleared and no bar is relaid
     * out. drawMenu rebuilds drawBuffer for the new width.
     */
    public void resize(int width, int height) {
        this.width = width;
        bottom = height;
        selectedIndex = 0;
    }

    private void syncSelection() {
        TabBar bar = (TabBar) items[selectedIndex].data;

        if (bar != null) {
            bar.relayout();
        }
    }

    public int getSelectedId() {
        return items[selectedIndex].id;
    }

    /**
     * Returns -1 for actions handled here. An open bar's own result passes through when it is not
     * -1. Action 8 returns the selected id or onItemSelected's result, and a nav key returns 1.
     */
    public int handleAction(int action, int key) {
        if (collapsed) {
            this.selectedIndex = 0;
        }

        int cmd = 1;

        TabBar bar = (TabBar) items[selectedIndex].data;
        boolean submenu = (items[selectedIndex].hasFlag(4)) || (items[selectedIndex].hasFlag(8));

        // A nav key only closes an open bar.
        if (isNavKey(key)) {
            if (submenu) {
                items[selectedIndex].clearFlag(4);
            }
        } else {
            if ((bar != null) && (submenu)) {
                cmd = bar.handleKey(action);

                if (-1 != cmd) {
                    return cmd;
                }
            }

            pressed = false;
            switch (action) {
                case 5: {
                    if (submenu) {
                        items[selectedIndex].clearFlag(4);
                    }

                    // On the second page, starting from positionItem makes the scan begin at
                    // visibleCount. If the next selectable item is the last one, selection wraps
                    // to 0 and a -width slide starts.
                    if (mirrored) {
                        if (items[selectedIndex] == positionItem) {
                            this.selectedIndex = (this.visibleCount - 1);
                        }

                        for (int i = this.selectedIndex + 1; i < this.items.length; i++) {
                            if (!this.items[i].hasFlag(3)) {
                                continue;
                            }

                            if (i == this.items.length - 1) {
                                this.selectedIndex = 0;
                                moveSelection(0);
                                scrollNext();

                                return -1;
                            }
                            break;

                        }

                        moveNext();
                    } else {
                        // On the first page, when the next selectable item is the first one of the
                        // second page, it is selected and a +width slide starts instead of a plain
                        // step.
                        if (hasMoreItems()) {
                            for (int i = this.selectedIndex + 1; i < this.items.length; i++) {
                                if (!this.items[i].hasFlag(3)) {
                                    continue;
                                }

                                if (i == this.visibleCount) {
                                    this.selectedIndex = i;
                                    moveSelection(0);
                                    scrollPrevious();

                                    return -1;
                                }

                                break;
                            }

                        }

                        moveNext();
                    }
                    break;
                }
                case 2: {
                    if (submenu) {
                        items[selectedIndex].clearFlag(4);
                    }

                    // On the second page, stepping back onto a first-page item starts a -width
                    // slide.
                    if (mirrored) {
                        movePrevious();

                        if (this.selectedIndex < this.visibleCount) {
                            scrollNext();
                        }
                    } else {
                        boolean scroll = hasMoreItems();
                        int i;
                        // From item 0 with a second page present, a +width slide starts and
                        // selection wraps to the last selectable item.
                        if ((scroll) && (selectedIndex == 0)) {
                            scrollPrevious();
                            movePrevious();
                            return -1;
                        }
                        // Finds the last selectable first-page item; index 0 is never tested. A
                        // selection past that item is pulled back to it.
                        i = visibleCount - 1;
                        while ((i > 0) && (i < this.items.length)) {
                            if (!items[i].hasFlag(3)) {
                                i--;
                            } else {
                                if (selectedIndex > i) {
                                    selectedIndex = i;
                                    moveSelection(0);
                                    return -1;
                                }

                                break;
                            }
                        }

                        movePrevious();
                    }
                    break;
                }
                case 1: {
                    if (bar != null) {
                        // Opens the selected item's bar by setting flag 4.
                        items[selectedIndex].setFlag(4);
                    }
                    break;
                }
                case 8: {
                    if (submenu) {
                        items[selectedIndex].clearFlag(4);
                    }

                    // Stops the canvas animation. With a bar open, the selected id is returned
                    // instead of calling onItemSelected.
                    GuiMaster.getInstance().canvas.stop();
                    if (submenu) {
                        return getSelectedId();
                    }
                    return onItemSelected(items[selectedIndex]);
                }
                default: {
                    return -1;
                }
            }
            return -1;
        }

        return cmd;
    }

    public boolean onClick(int x, int y) {
        Animation animation = null;
        TabBar bar = (TabBar) items[selectedIndex].data;
        dragStartX = 0;
        LayerCanvas canvas = GuiMaster.getInstance().canvas;
        // A running slide is pushed a full width ahead (by -width when mirrored), and the click
        // goes no further.
        if (canvas != null) {
            animation = (Animation) canvas.getCurrentAnimation();
            if ((animation != null) && ((animation instanceof MenuScrollAnimation)) && (animation.isRunning())) {
                if (mirrored)
                    ((MenuScrollAnimation) animation).jumpBy(-width);
                else {
                    ((MenuScrollAnimation) animation).jumpBy(width);
                }

                return false;
            }
        }

        // An open bar gets the release first, and its pressed state is returned.
        if ((canNavigate()) && (bar.handleRelease(x, y))) {
            return bar.pressed;
        }

        // The test point is y plus the item height, so a release in the band one item height above
        // the selected icon opens its bar, if it has one.
        if ((items[selectedIndex].bounds != null) && (items[selectedIndex].bounds.contains(x, items[selectedIndex].bounds.getHeight() + y))) {
            if (bar != null) {
                items[selectedIndex].setFlag(4);
            }
        }

        return false;
    }

    public boolean containsPoint(int x, int y) {
        // Edges are inclusive. originX and originY come from the last draw.
        return (this.originX <= x) && (x <= this.originX + this.width) && (this.originY <= y) && (y <= this.originY + this.itemHeight);
    }

    public boolean hitTest(int x, int y) {
        // dragStartX is 0 outside a drag, so a press at exactly x = 0 is never treated as one.
        if (dragStartX != 0) {
            TabBar bar = (TabBar) this.items[this.selectedIndex].data;
            int dragDistance = this.dragStartX - x;
            // The selected item's bar takes the drag while pressed is false.
            if ((!this.pressed) && (bar != null)) {
                return bar.continueDrag(x, y);
            }
            // Drags over 10 pixels scroll only when a second page exists. A new slide starts, with
            // pressed set, only if none is running, and a running MenuScrollAnimation then follows
            // x.
            if ((this.scrollable) && ((dragDistance > 10) || (dragDistance < -10)) && (this.visibleCount < this.items.length)) {
                Animation animation;
                LayerCanvas canvas = GuiMaster.getInstance().canvas;
                if (canvas != null) {
                    animation = (Animation) canvas.getCurrentAnimation();
                    if ((animation == null) || (!animation.isRunning())) {
                        this.pressed = true;
                        animation = new MenuScrollAnimation(this, this.originX + 3, this.originY - 7, this.width - 9, this.itemHeight + 4, 10000, 3);
                        playAnimation(animation);
                    }

                    if ((animation instanceof MenuScrollAnimation)) {
                        if (animation.isRunning()) {
                            ((MenuScrollAnimation) animation).dragTo(x);
                        }
                    }
                }
                return true;
            }
        }

        return containsPoint(x, y);
    }

    public boolean handleMove(int x, int y) {
        boolean result = true;
        int count;

        TabBar bar = (TabBar) this.items[this.selectedIndex].data;
        // scrollable and dragStartX are set before anything else so that hitTest can drag
        // afterwards. An open bar that accepts the press ends handling.
        this.scrollable = hasMoreItems();
        this.dragStartX = x;
        if ((canNavigate()) && (bar.acceptsPress(x, y))) {
            return bar.pressed;
        }

        if (this.collapsed) {
            count = 1;
        } else {
            count = this.items.length;
        }
        boolean handled = false;

        for (int i = 0; i < count; i++) {
            MenuItem item = this.items[i];

            if (item.bounds != null) {
                if (item.bounds.contains(x, y)) {
                    this.pressed = false;

                    // Touching positionItem selects it. If more items exist and visibleCount is
                    // below the count less one, the strip also slides: -width when mirrored,
                    // +width otherwise.
                    if (item == this.positionItem) {
                        selectedIndex = i;
                        moveSelection(0);

                        if ((hasMoreItems()) && (visibleCount < --count)) {
                            this.pressed = true;

                            if (this.mirrored) {
                                scrollNext();
                            } else {
                                scrollPrevious();
                            }
                            result = false;
                            handled = true;
                            break;
                        }
                        result = false;
                        break;
                    } else {
                        // A touch on the current page selects the item; touching the item already
                        // selected calls onItemSelected unless it has flag 8. Touches on the other
                        // page only set result false and scanning goes on.
                        if (((this.mirrored) && (i >= this.visibleCount)) || ((!this.mirrored) && (i < this.visibleCount))) {
                            if (this.selectedIndex == i) {
                                if (!item.hasFlag(8)) {
                                    onItemSelected(item);
                                    result = true;
                                } else {
                                    result = false;
                                }

                            } else {
                                selectedIndex = i;
                                moveSelection(0);

                                result = false;
                            }
                            handled = true;
                            break;
                        }
                        result = false;
                    }
                }

                // The band one item height above the selected icon also counts as handled, as in
                // onClick.
                if ((((this.mirrored) && (i >= this.visibleCount)) || ((!this.mirrored) && (i < this.visibleCount))) && (this.selectedIndex == i) && (item.bounds.contains(x, item.bounds.getHeight() + y))) {
                    handled = true;
                    break;
                }
            }

        }

        // An unhandled press releases a running scroll animation; a handled one gives touch
        // feedback.
        if (!handled) {
            LayerCanvas canvas = GuiMaster.getInstance().canvas;
            if (canvas != null) {
                Animation animation = (Animation) canvas.getCurrentAnimation();
                if ((animation instanceof MenuScrollAnimation)) {
                    if (animation.isRunning())
                        ((MenuScrollAnimation) animation).release();
                }
            }
        } else {
            DrawUtil.touchFeedback();
        }

        return result;
    }

    public synchronized void setItemFlag(int id, int flag) {
        MenuItem item = itemById(id);

        if (item != null)
            item.setFlag(flag);
    }

    public synchronized void clearItemFlag(int id, int flag) {
        MenuItem item = itemById(id);

        if (item != null) {
            item.clearFlag(flag);

            // Clearing bit 1 or 2 can make the selected item unselectable, so selection falls back
            // to item 0 and its bar is relaid out.
            if (((flag & 0x1) != 0) || ((flag & 0x2) != 0)) {
                if (item == items[selectedIndex]) {
                    selectedIndex = 0;
                    syncSelection();
                }
            }
        }
    }

    private int indexOfId(int id) {
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i].id != id) {
                continue;
            }

            return i;
        }

        return -1;
    }

    private MenuItem itemById(int id) {
        int i = indexOfId(id);

        return i < 0 ? null : this.items[i];
    }

    public void selectId(int id) {
        // Unknown ids are ignored. Unlike moveSelection, this leaves flag 4 on the previous item
        // as it was.
        int i = indexOfId(id);

        if (i >= 0) {
            this.selectedIndex = i;
            syncSelection();
        }
    }

    public abstract int onItemSelected(MenuItem item);

    @Override
    public String toString() {
        return "MenuPane";
    }

    private void scrollPrevious() {
        playAnimation(createAnimation(width));
    }

    private void scrollNext() {
        playAnimation(createAnimation(-width));
    }

    private Animation createAnimation(int offset) {
        // Any running canvas animation is stopped first. The slide covers the absolute offset,
        // easing from 0 to offset over the same strip rectangle that hitTest uses for drag
        // scrolling.
        Easing motion = new Easing(0, offset);
        int distance = Math.abs(offset);
        GuiMaster.getInstance().canvas.stop();
        return new MenuScrollAnimation(this, originX + 3, originY - 7, width - 9, itemHeight + 4, distance, 2, motion);
    }

    public int movePrevious() {
        // positionItem is skipped by taking one more step, so key stepping rests on it only when
        // it is the sole selectable item.
        moveSelection(-1);
        if (positionItem == items[selectedIndex])
            moveSelection(-1);
        return items[selectedIndex].id;
    }

    public int moveNext() {
        moveSelection(1);
        if (positionItem == items[selectedIndex])
            moveSelection(1);
        return items[selectedIndex].id;
    }

    /**
     * True when any selectable item other than positionItem sits at index visibleCount or later,
     * meaning the second page has content.
     */
    private boolean hasMoreItems() {
        for (int i = this.visibleCount; i < this.items.length; i++) {
            MenuItem item = this.items[i];

            if ((item != this.positionItem) && (item.hasFlag(3))) {
                return true;
            }
        }

        return false;
    }
}
