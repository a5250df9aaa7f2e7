package unnamed;

/**
 * Geometry base. originX and originY are relative to the anchor set when painting. length runs
 * along the vertical layout axis and breadth across it.
 */
public abstract class TabItem {
        
    /** The decorator applied to this item */ 
    private Decorator decorator;
    
    /** Font */ 
    public Font font;
    
    /** X-coordinate of the item */
    public int originX;
    
    /** Y-coordinate of the item */
    public int originY;
    
    /** Whether this item is enabled */ 
    private boolean enabled = true;

    /** Length of this item */
    public int length = 0;

    /** Breadth of this item */
    public int breadth = 0;

    /** Maximum allowed length (used for scrolling or clipping behavior) */
    private int maxLength = 0;

    /** Paint origin X, added to originX */
    public int anchorX = 0;

    /** Paint origin Y, added to originY */
    public int anchorY = 0;

    /** Reference to the parent ListBase (if any) */
    public ListBase parent = null;

    /**
     * Sets the maximum allowed length for this item.
     * @param maxLength the maximum length
     */
    public void setMaxLength(int maxLength) {
        // Also fills length, but only while it is still 0.
        this.maxLength = maxLength;
        if (this.length == 0) {
            this.length = this.maxLength;
        }
    }

    /**
     * Returns the top Y-coordinate of this item.
     * Used for layout and scrolling.
     */
    public int getTop() {
        return this.originY;
    }

    /**
     * Sets the decorator for this item.
     */
    public void setDecorator(Decorator decorator) {
        this.decorator = decorator;
    }

    /**
     * Returns the decorator for this item.
     */
    public Decorator getDecorator() {
        return this.decorator;
    }

    /**
     * Checks whether a press at the given coordinates is accepted.
     * Default implementation returns false.
     */
    public boolean acceptsPress(int x, int y) {
        return false;
    }

    /**
     * Returns the extent (length) used for hit testing and painting,
     * clipped by maxLength if set.
     */
    public int getExtent() {
        // Example: length 300 with maxLength 120 gives 120. A maxLength of 0 or less means
        // unclipped and gives 300.
        return (this.maxLength > 0 && this.maxLength < this.length)
                ? this.maxLength : this.length;
    }

    /**
     * Hit test using full length.
     */
    public boolean hitTest(int x, int y) {
        // All edges are inclusive, and the full length is used even when getExtent clips it.
        return (this.originX + this.anchorX <= x
                && x <= this.originX + this.anchorX + this.breadth
                && this.originY + this.anchorY <= y
                && y <= this.originY + this.anchorY + this.length);
    }

    /**
     * Hit test using clipped extent.
     */
    protected boolean hitTestExtent(int x, int y) {
        return (this.originX + this.anchorX <= x
                && x <= this.originX + this.anchorX + this.breadth
                && this.originY + this.anchorY <= y
                && y <= this.originY + this.anchorY + this.getExtent());
    }

    /**
     * Returns true if this item is currently selected in its parent.
     */
    public boolean isSelected() {
        // Compared by identity; without a parent this is false.
        return (this.parent != null && this.parent.getSelectedItem() == this);
    }

    /**
     * Sets whether this item is enabled.
     *
     * @param v true to enable, false to disable
     */
    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    /**
     * Returns whether this item is enabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Handles key events. Must be implemented by subclasses.
     */
    public abstract int handleKey(int keyCode);

    /**
     * Renders this item at the given coordinates.
     */
    public abstract void paint(int x, int y, Graphics g);
}
