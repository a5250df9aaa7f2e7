package unnamed;

import fendelor.gui.LayerCanvas;

/**
 * TabBar - vertical strip of tabs with scrolling, drag handles and an optional
 * bordered style with a side caption.
 */

public class TabBar extends ListBase implements ScreenPanel, EventFilter {

	/*
	 * Layout spacing configuration for tab geometry.
	 */
	private static int defaultGap = 2;
	
	/** Animation state indicating a transition is in progress. */
	boolean animating;
	
	/** Optional caption text for vertical bordered layout mode. */
	private String caption;
	
	/** Reference to the canvas used for animations or visual updates. */
	LayerCanvas canvas;
	
	/** Snapshot sprite used for animation frames. */
	Icon pendingSprite;
	
	/** Tracks active drag gesture for scrolling. */
	DragTracker gesture;
	
	/** Timestamp of the most recent touch event (used for gesture logic). */
	private long lastTouchTime;
	
	/** Initial X coordinate of the touch/drag start. */
	private int downX;
	
	/** Initial Y coordinate of the touch/drag start. */
	private int downY;
	
	/** Scroll offset at the beginning of a drag operation. */
	private int startOffset;  // Local field to store offset at drag start
	
	/** Width of the widest item icon from the last layout. */
	public int maxLabelWidth;
	
	/** When true, layout never falls back to the smallest font. */
	public boolean compact;
	
	/** If non-zero, forces a fixed width for all tabs. */
	public int fixedWidth;
	
	public boolean stretch;
	
	public boolean highlighted;
	
	/** End position of the last laid out item along the layout axis. */
	private int layoutX;
	
	/** Receives selection events that are not handled by an entry callback. */
	private EventFilter listener;
	
	/** Height of the tab strip from the last layout. */
    private int contentHeight;
	
	/** Currently selected tab index. */
    private int selectedIndex = -1;
	
	/** Draws the strip with a rounded border and a side tab. */
	private boolean bordered = DeviceInfo.isVendor(5);

	/**
     * Size of the border rounding in pixels, at most 16. Default is -1.
     */
    public int handleSize = -1;
    
    /**
     * When true, a release over another item than the previous one is only
     * accepted within 500 ms of the press.
     */
    public boolean doubleTap = false;
    
    /** Pointer to the left drag handle component used for page-edge grips. */
    DragHandle leftHandle = new DragHandle(true);
    
    /** Pointer to the right drag handle component used for page-edge grips. */
    private DragHandle rightHandle = new DragHandle(false);
    
    /** True when the tab has been pressed down (used for feedback). */
    public boolean pressed = false;
    
    /** Index of the last tab that was hit by pointer or touch input. */
    private int lastHitIndex = -1;  // Last tab hit by pointer
    
	/**
	 * Renders a rounded outline around the tab strip when the bordered style is active.
	 * The drawing is performed with anti-aliasing enabled and a custom color
	 * and stroke width, and resets afterward to avoid tainting the graphics state.
	 *
	 * @param g The graphics context used for drawing the outline
	 */
    private void drawSelection(Graphics g) {
        if (bordered) {
            getItem(0);
            int savedColor = g.getColor();
            int handleSize = this.handleSize / 2;
            int viewSize = getExtent();
            int itemLength = handleSize / 2;
            int x = this.anchorX;
            int y = this.anchorY;

            DrawUtil.setAntiAlias(g, true);
            g.setColor(0xFFE0E0E0);
            DrawUtil.setStrokeWidth(g, itemLength);
            g.strokeRoundRect(x - itemLength, y - itemLength, breadth + handleSize * 3 + 1, viewSize + handleSize, this.handleSize, this.handleSize);
            
            DrawUtil.setStrokeWidth(g, 1);
            DrawUtil.setAntiAlias(g, false);
            g.setColor(savedColor);
        }
    }
    
    /**
     * Creates a TabBar that draws onto the given canvas.
     * @param canvas a LayerCanvas, or anything else safely ignored
     */
    public TabBar(Object canvas) {
        // A canvas argument that is not a LayerCanvas leaves this.canvas null, and animateTo then
        // starts no animation and leaves the scroll offset unchanged.
        setCanvas(canvas);
    }

	/**
	 * Constructor
	 */
	public TabBar() {
		this(GuiMaster.getInstance().canvas);
	}
	
	  /**
     * Stores the canvas reference if it can be used for rendering or animations.
     */
	public void setCanvas(Object canvas) {
		// An argument of any other type keeps the previous canvas rather than clearing it.
		if (canvas instanceof LayerCanvas)
			this.canvas = (LayerCanvas) canvas;
	}
	
	/**
	 * Returns the length of the item at the given index plus standard gap
	 * 
	 */
	public int getItemSpan(int itemIndex){
		// An empty list yields 0, which setMaxLength treats as no rounding.
		if(getCount() > 0){
			TabItem item = getItem(itemIndex);
			return item.length + IconLoader.getGap(); 
		}
		
		return 0;
	}
	
	/**
	 * Sets the visible length, rounded down to a multiple of the first item's span
	 * 
	 */
	@Override
	public void setMaxLength(int displacement) {
	    // Example: 130 with a span of 40 becomes 120, three whole items with their gaps.
	    int scrollFactor = getItemSpan(0); // Get span of first item as base step
	    if (scrollFactor > 0) {
	        // Round down to a multiple of the step size
	        displacement -= displacement % scrollFactor;
	    }
	    
	    // The gap after the last whole item is taken off, so only gaps between items count.
	    super.setMaxLength(displacement - IconLoader.getGap());
	}
	
	/**
	 * Returns the offset needed to align the given item at top or bottom
	 */
	private int alignOffset(int index, boolean top) {
		TabItem item = getItem(index);
		if (top)
			return -item.getTop();
		else {
			int topPosition = item.getTop();
			int bottomPosition = topPosition + item.getExtent();
			// Offsets are zero or negative. Example: item top 80, extent 40, view 100 gives -(120
			// - 100) = -20, which puts the item's end on the view's end.
			return -(bottomPosition - getExtent());
		}
	}
	
	/**
	 * Checks if the item at the given index is at least partly visible 
	 * within the viewport.
	 */
	private boolean isVisible(int index) {
		TabItem item = getItem(index);
		int h = item.getExtent();
		int viewEnd = anchorY + getExtent();
		int offsetY = anchorY;
		int itemTop = offsetY + item.getTop() + scrollOffset;
		int itemBottom = itemTop + h;

		// The first and third tests are one condition, as are the second and fourth: the item
		// overlaps the view by at least one pixel. An item that only touches an edge is not
		// visible.
		return anchorY - h < itemTop && itemTop < viewEnd && anchorY < itemBottom && itemBottom < viewEnd + h;
	}

	/**
	 * Checks if the item at the given index lies within the viewport,
	 * allowing a two pixel tolerance.
	 */
	private boolean isNearEdge(int index){
		TabItem item = getItem(index);
		
		if(item != null){
			int h = item.getExtent();
			int viewEnd = anchorY + getExtent();
			int offsetY = anchorY;
			int itemTop = offsetY + item.getTop() + scrollOffset;
			int itemBottom = itemTop + h;
			
			// Unlike isVisible, this needs the whole item inside, with at most one pixel of
			// overhang at each end. Example: view from 0 to 100 and an item 20 high: tops from -1
			// to 81 pass. A null item gives false.
			return (anchorY - 2 < itemTop && itemTop < viewEnd && anchorY < itemBottom && itemBottom < viewEnd + 2);
		}

		return false;
	}
	
	/**
	 * Returns the total length of all items.
	 */
	public int getContentLength() {
		TabItem lastItem = getItem(getCount() - 1);
		// Measured to the end of the last item, so the gap after it is not included.
		return (lastItem != null ? lastItem.originY + lastItem.length : 0);
	}
	
	/**
	 * Returns the index of the first visible item in the viewport.
	 */
	private int findFirstVisible() {
		int count = getCount();
		
		for (int i = 0; i < count; i++) {
			if (isVisible(i)) {
				return i;
			}
		}

		// Falls back to 0 when nothing is visible, including on an empty list.
		return 0;
	}

	/**
	 * Returns the index of the last visible item in the viewport.
	 */
	private int findLastVisible() {
		int count = getCount();
		for (int i = count - 1; i >= 0; i--) {
			if (isVisible(i)) {
				return i;
			}
		}
	
		// Falls back to the last index when nothing is visible, or -1 on an empty list.
		return count - 1;
	}
	
	  /**
     * Clears the pending sprite frame used for half animation.
     */
	public void clearPendingSprite() {
		pendingSprite = null;
	}
	
	 /**
	  * Paints tab items within the available layout space.
	  */
	public void paintTabs(int x, int y, Graphics g, boolean drawSelection) {
		int count = getCount();
	
		// Nothing is drawn while disabled. TabScrollAnimation disables the bar when it builds a
		// frame and enables it again in onFinish and getCompletion.
		if (count == 0 || !isEnabled()) 
			return;
	
		// Kept so hit tests and the scroll animation use the position of the last paint.
		anchorX = x;
		anchorY = y;

		TabItem child = getItem(0);
		int savedColor = g.getColor();
		// Example without border: item length 40 and icon 16 give 20 - 8 = 12. With the default
		// rounding of -1, integer division gives 0.
		int handleSize = bordered ? this.handleSize / 2 : child.length / 2 - leftHandle.iconSize / 2;
		int viewSize = getExtent();
	
		int itemLength = handleSize / 2;
		
		if(drawSelection && bordered){
			 DrawUtil.setAntiAlias(g, true);
	         g.setColor(0xFFE0E0E0);
	         DrawUtil.setStrokeWidth(g, itemLength);  // Bold stroke
	         g.strokeRoundRect(x - itemLength, y - itemLength, breadth + handleSize * 3 + 1, viewSize + handleSize, this.handleSize + itemLength, this.handleSize + itemLength);
	         DrawUtil.setStrokeWidth(g, 1);
	         DrawUtil.setAntiAlias(g, false);
		}
		
		// Computed from the current scrollOffset, so during an animation the range follows each
		// eased frame.
		int firstVisible = findFirstVisible();
		int lastVisible = findLastVisible();
		setFirstVisible(firstVisible);
		setLastVisible(lastVisible);
		
		super.paint(x, y, g);
		
		if (bordered) {
			int sideLength = viewSize / 2;
			
			DrawUtil.setStrokeWidth(g, handleSize);
			g.setColor(0xE0E0E0);
			g.strokeRoundRect(x, y, breadth + handleSize * 2 + 1, viewSize, this.handleSize, this.handleSize);
			g.strokeRoundRect(x, y, breadth - 1, viewSize, this.handleSize, this.handleSize);
			
			DrawUtil.setStrokeWidth(g, 1);
			g.drawRoundRect(breadth + x - 3, y, handleSize * 3 + 1, viewSize, this.handleSize, this.handleSize);
			
			if(caption != null){
				g.setColor(0xFF43ACE2);
				// Example: handleSize 4 gives 12, and handleSize 8 gives 24 - 4 = 20, with the
				// text then inset 20 / 6 = 3 pixels.
				int gap = (handleSize < 6) ? handleSize * 3 : (handleSize * 3) - (handleSize/2);
				int textY = gap / 6;
				DrawUtil.drawRotatedText(g, caption, gap, breadth + x + textY, y + this.handleSize/4, 90);
			
			} else {
				g.setColor(0xFFFFFF);
				// Right-pointing triangle, 4 * handleSize tall and centred on the side, with a
				// grey line along its lower edge.
				g.fillTriangle(breadth + x + 2, y + sideLength - 2 * handleSize, breadth + x + 2, y + sideLength + 2 * handleSize, breadth + x + 2 * handleSize, y + sideLength);
				g.setColor(0xA0A0A0);
				g.drawLine(breadth + x + 2, y + sideLength + 2 * handleSize, breadth + x + 2 * handleSize, y + sideLength);
			}
		}
		
		if (count > 1) {
			
			// leftHandle is drawn downward from its origin and rightHandle upward to it, so both
			// sit handleMin inside the top and bottom of the view.
			int handleMin = handleSize < 10 ? 10 : handleSize;
			int viewSizeHalf = viewSize - handleMin;

			// While animating, both handles show whatever the position.
			if(animating){
				// Left handle
				leftHandle.originX = breadth;
				leftHandle.originY = handleMin;
				leftHandle.paint(x, y, g);
				
				// Right handle
				rightHandle.originX = breadth;
				rightHandle.originY = viewSizeHalf ;
				rightHandle.paint(x, y, g);
			}
			
			else{
				
				// A handle is hidden once the item at its end is fully in view, and both are
				// hidden when everything fits.
				boolean first = isNearEdge(0);
				boolean last = isNearEdge(count - 1);
				
				if(!(first && last)){
					if(!first){
						leftHandle.originX = breadth;
						leftHandle.originY = handleMin;
						leftHandle.paint(x, y, g);
					}
					
					if(!last){
						rightHandle.originX = breadth;
						rightHandle.originY = viewSizeHalf;
						rightHandle.paint(x, y, g);
					}
				}
			}
		}
		
		g.setColor(savedColor);
	}
	
	/**
	 * Moves selection to the previous item
	 */
	public int scrollPrev() {
		// With false, moveSelection wraps past either end to the other end. The return value is
		// always 0.
		moveSelection(-1, false);
		return 0;
	}
	
	/**
	 * Moves selection to the next item
	 */
	public int scrollNext() {
		moveSelection(1, false);
		return 0;
	}
	
	
	/**
	 * Finds the item under the given touch position.
	 */
	private int indexAt(int x, int y) {
		int count = getCount();
		
	    for (int i = 0; i < count; i++) {
	    	
	        // First match wins. A point outside the bar's clipped extent, or on an item that is
	        // not in view, matches nothing.
	        if (getItem(i).hitTest(x, y) && hitTestExtent(x, y) && isVisible(i)) {
	            return i;
	        }
	    }
	    
	    return -1; // No match found
	}
	
	/**
	 * Handles a pointer release without drag velocity.
	 */
	public boolean handleRelease(int x, int y) {
	    return handleRelease(x, y, 0, 0);
	}
	
	/**
	 * Handles a pointer release: flings an active drag,
	 * or activates the item under the pointer.
	 */
	public boolean handleRelease(int x, int y, float dx, float dy) {

	    boolean handled = false;
	    long now = System.currentTimeMillis();
	    
	    // lastTouchTime, downX and downY are set only in acceptsPress, so distances and times here
	    // are measured from the press.
	    int countOffset = Math.abs(downY - y);

	    // With a drag running, a release more than 100 ms after the press and over 10 px away
	    // passes dy to the tracker and is consumed. Otherwise the drag stops and the release is
	    // handled as a tap.
	    if (gesture != null) {
	        long timeSinceLast = now - lastTouchTime;
	        boolean isRareFrame = timeSinceLast > 100;
	        boolean isSignificantDelta = countOffset > 10;

	        if (isRareFrame && isSignificantDelta) {
	            gesture.dragTo(dy);
	            return true;
	        } else {
	            gesture.dragStop();
	        }
	    }

	    int count = getCount();
	    int minIconSize = IconLoader.getMinSize();
	    // Example: a minimum size of 30 makes any move over 15 px a scroll, not a tap.
	    boolean isScrolling = count > 1 && countOffset > minIconSize / 2;

	    if (count <= 0 || isScrolling) {
	        return false;
	    }

	    int hit = indexAt(x, y);
	    // lastHitIndex is updated even when the tap is rejected, and is -1 after a miss.
	    boolean isNewTap = hit != lastHitIndex;
	    lastHitIndex = hit;

	    boolean isStaleTap = false;
	    if (isNewTap && doubleTap) {
	        long intervalSinceLast = now - lastTouchTime;
	        isStaleTap = intervalSinceLast > 500;
	    }

	    if (hit >= 0 && !isStaleTap) {
	        if (listener == null) {
	            DrawUtil.reset();
	        }

	        select(hit, true);
	        // Key 8 makes handleKey activate the selected item through accept(true), unless the
	        // bar is animating.
	        handleKey(8);
	        pressed = true;
	        handled = true;
	    }

	    return handled;
	}


	/**
	 * Handles drag continuation
	 */
	public boolean continueDrag(int x, int y) {
	    // Example: content 300 long in a 100 view keeps the result between -200 and 0.
	    int rawOffset = startOffset + (y - downY);

	    // Clamp offset
	    if (rawOffset > 0) {
	        rawOffset = 0;
	    } else {
	        int minOffset = getContentLength() - getExtent();
	        if (rawOffset < -minOffset) {
	            rawOffset = -minOffset;
	        }
	    }

	    boolean inside = hitTestExtent(x, y);

	    // A tracker is only started from inside the bar, and not when both end items are fully in
	    // view.
	    if (gesture != null) {
	        gesture.dragUpdate(rawOffset, y);
	    } else if (inside) {
	        boolean first = isNearEdge(0);
	        boolean last = isNearEdge(getCount() - 1);

	        if (!(first && last)) {
	            gesture = new DragTracker(this);
	            gesture.dragStart(rawOffset, y);
	        }
	    }

	    return inside;
	}
	
	/**
	 * Handles a pointer press: selects the item under it or pages with the drag handles.
	 * Stores the press position and scroll offset for dragging.
	 */
	@Override
	public boolean acceptsPress(int x, int y) {
	    // Recorded before anything else, even on an empty list, because the drag and release
	    // handlers measure from these values.
	    lastTouchTime = System.currentTimeMillis();
	    downX = x;
	    downY = y;
	    startOffset = scrollOffset;

	    if (gesture != null) {
	        gesture.dragStop();
	    }

	    if (getCount() <= 0) {
	        return false;
	    }

	    boolean handled = true;

	    // A press during an animation or a drag is consumed without selecting anything.
	    if (animating || gesture != null) {
	        pressed = false;
	        return handled;
	    }

	    pressed = true;

	    int hit = indexAt(x, y);
	    if (hit >= 0) {
	        select(hit, true);
	        pressed = false;
	        return handled;
	    }

	    int scrollStep = 0;
	    if (getCount() >= 2) {
	        TabItem first = getItem(0);
	        TabItem next = getItem(1);

	        float viewSize = getExtent();
	        float spacing = next.originY - first.originY;

	        // Items per view, rounded. Example: view 200 and spacing 42 give 4.76 + 0.5, cast to
	        // 5. It is raised to 1 for a single item or a non-positive result.
	        scrollStep = (int) ((viewSize / spacing) + 0.5f);
	    }

	    if (scrollStep <= 0) {
	        scrollStep = 1;
	    }

	    // With true, moveSelection stops at the ends, so a handle pages a view back from the first
	    // visible item, or forward from the last visible item, without wrapping.
	    if (leftHandle.hitTest(x, y)) {
	        DrawUtil.reset();
	        select(findFirstVisible(), true);
	        moveSelection(-scrollStep, true);
	        pressed = false;
	    } else if (rightHandle.hitTest(x, y)) {
	        DrawUtil.reset();
	        select(findLastVisible(), true);
	        moveSelection(scrollStep, true);
	        pressed = false;
	    } else {
	        handled = false;
	    }

	    return handled;
	}


	/**
	 * Sets the listener for selection events
	 */
	public void setListener(EventFilter filter) {
		listener = filter;
	}
	
	/**
	 * Moves the selection forward or backward,
	 * applies wrap logic and direction-aware alignment
	 */
	private boolean moveSelection(int delta, boolean wrap) {
		boolean wrapped = false;
	
		if (getCount() > 0) {
			selectedIndex += delta;
	
			// wrap true clamps to the end it passed. False jumps to the other end and reports
			// wrapped. Only overflow in the direction of delta is handled, so -1 plus 1 gives 0.
			if (delta > 0 && this.selectedIndex >= this.getCount()) {
				if (wrap) {
					this.selectedIndex = this.getCount() - 1;
				} else {
					this.selectedIndex = 0;
					wrapped = true;
				}
			}
	
			if (delta < 0 && this.selectedIndex < 0) {
				if (wrap) {
					this.selectedIndex = 0;
				} else {
					this.selectedIndex = this.getCount() - 1;
					wrapped = true;
				}
				
			}
	
			int newIndex = this.selectedIndex;
			this.select(newIndex, true);
	
			// Scrolls only when the new item is not fully in view. Moving back aligns it to the
			// top and moving forward to the bottom. After a wrap this is reversed, so the first
			// item lands at the top.
			if(!isNearEdge(this.selectedIndex)){
				int direction = (delta < 0 ? 1 : 0);
				int topTrigger = newIndex;
		
				// After wrapping, align to the opposite edge
				if (wrapped) {
					direction = (direction == 1 ? 0 : 1);
				}
		
				animateTo(this.alignOffset(topTrigger, direction != 0));
			}
		}
	
		return wrapped;
	}
	
	/**
	 * Resets selection, layout position and scroll offset
	 */
	@Override
	public void reset() {
		super.reset();
		this.selectedIndex = -1;
		this.layoutX = 0;
		this.maxLabelWidth = 0;
		this.scrollOffset = 0;
	}
	
	/**
	 * Adds a TabItem, relayouts and shifts the scroll offset by its extent
	 *
	 * @param item      The TabItem to add
	 */
	public void addItem(TabItem item) {
		super.addItemBase(item);
	    layoutItems();
	    scrollOffset += item.getExtent();
	    // Scroll offsets are kept at or below 0, where 0 puts the first item at the top.
	    if (scrollOffset > 0) 
	    	scrollOffset = 0;
	}
	
	/**
	 * Appends a TabItem at the end
	 */
	@Override
	public void appendItem(TabItem item) {
		addItemWithGap(item, defaultGap);
	}
	
	/**
	 * Adds a TabItem with specified gap
	 *
	 * @param item      The TabItem to add
	 * @param spacing   Space 
	 */
	public void addItemWithGap(TabItem item, int spacing) {
		insertItem(item, spacing, false);
	}
	
	/**
	 * Inserts a TabItem at the end, or at the front when anchored,
	 * offsetting the others if inserting at front,
	 * and adjusts the content length.
	 *
	 * @param item      The TabItem to insert
	 * @param spacing  Spacing after the item, at least the standard gap
	 * @param anchor    Whether to insert at the front
	 */
	public void insertItem(TabItem item, int spacing, boolean anchor) {
	    super.insertBase(item, anchor);
	    
	    // A lone item cannot be put in front, so it is placed at layoutX like an appended one.
	    if (getCount() == 1 && anchor == true) 
	    	anchor = false;
	    
	    if (spacing < IconLoader.getGap()) 
	    	spacing = IconLoader.getGap();
	    
	    item.parent = this;
	    if (fixedWidth != 0) 
	    	item.breadth = fixedWidth;
	    
	    int last = getCount();
	    
	    // Placing at the front moves every other item down by the new item's length plus its
	    // spacing. The loop assumes the new item is at index 0.
	    if (!anchor) {
	    	item.originY = layoutX;
	    } else {
	        item.originY = 0;
				for (int i = 1; i < last; i++) {
					getItem(i).originY += spacing + item.length;
				}
	        select(0, true);
	    }

	    // Example: layoutX 0, length 30 and spacing 2 put the next item at 32, wherever this one
	    // went.
	    layoutX += spacing + item.length;
	    length = layoutX;
	    
	    // The first inserted item becomes selected.
	    if (selectedIndex < 0) 
	    	select(0, true);	    
	}
	
	/**
	 * Adds a TabItem using raw label and icon.
	 */
	public void addTab(Icon paintIcon, String label, Object data) {
		appendItem(new IconLoader(paintIcon, label, data));
	}

	/**
	 * Adds a pre-created entry (e.g., IconLoader)
	 */
	public void addEntry(Object entry) {
		// Goes only through insertBase, so originY, parent, fixedWidth and layoutX are not set as
		// insertItem sets them. An entry that is not an IconLoader fails the cast.
		super.insertBase((IconLoader) entry, (getCount() != 0));
	}

	/**
	 * Creates an entry whose selection invokes the callback with the user data.
	 * Icons are skipped when the minimum item size is below 12.
	 */
	@Override
	public Object addProperty(String label, String iconPath, ResultHandler callback, Object userData) {

	    // Every entry after the first goes in at the front, and insertItem then selects index 0.
	    boolean anchor = (getCount() != 0);
	    Icon paintIcon = null;

	    if (IconLoader.getMinSize() >= 12) {
	        paintIcon = (iconPath != null) ? ResourceLoader.loadIcon(iconPath) : null;
	    } else {
	        paintIcon = null;
	    }

	    // accept recognises exactly this two-element shape and invokes the callback with userData.
	    IconLoader loader = new IconLoader(paintIcon, label, new Object[]{callback, userData});
	    insertItem(loader, 0, anchor);

	    return loader;
	}
	
	/**
	 * Selects the first item, then adds an object to the list.
	 * 
	 */
	public boolean addAndSelect(Object item) {
	    // The selection is made before adding, so index 0 of the existing items is selected. A
	    // null item adds nothing and returns false.
	    select(0, true);
	    return item != null && addObject(item);
	}
	
	/**
	 * Calls layout functions directly
	 */
	@Override
	public void relayout(){
		layoutItems();
	}

	/**
	 * Selects an item and notifies about the selection.
	 */
	public void select(int index, boolean redraw) {
	    if(getCount() > 0){
	    	
	    	TabItem item = getItem(index);
	    
    		if (item != null) {
    			selectedIndex = index;

    			// With redraw false, the item is deselected only if it was the selected one.
    			if (redraw) {
    				setSelected(item);
    			} else if (getSelectedItem() == item) {
    				setSelected(null);
    			}

    			// Reported with selected false, so a callback entry is not invoked and only the
    			// listener hears of it.
    			accept(false, item, selectedIndex);
    		}
	       
	    }
	}
	
	/**
	* Returns the current selected item index
	*
	* @return index
	*/
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Internal helper to select appropriate font
	 */
	private Font resolveFont(Font font) {

	    if (font == GuiMaster.fontSmallPlain) {
	        return GuiMaster.menuStyleSmall;
	    } else if (font == GuiMaster.fontMediumPlain) {
	        return GuiMaster.menuStyleMedium;
	    } else if (font == GuiMaster.fontLargePlain) {
	        return GuiMaster.menuStyleLarge;
	    }
	    
	    return font;
	}

	  /**
	   * Calculates max text and icon width.
	   * Assigns layout geometry.
	   */
	public void layoutItems() {
		int count = getCount();
		if (count <= 0) return;

		Decorator decorator = getDecorator();
		Font font = (decorator != null ? decorator.getPaint() : null);

		if (font == null) {
			font = (this.font == null ? GuiMaster.fontLargePlain : this.font);
		}

		int maxTextWidth = 0, maxIconWidth = 0, maxIconHeight = 0;
		scrollOffset = 0;
		String selLabel = "";
		IconLoader item = null;
		int gap = IconLoader.getGap();

		// Screen dimensions from LayerCanvas
	    int width = GuiMaster.instance.canvas.getViewWidth();
	    int height = GuiMaster.instance.canvas.getViewHeight();
	    // Example: a 240 by 320 screen gives 240 - 24 = 216.
	    int maxSize = (width > height) ? height - height / 10 : width - width / 10;

		// Get actual font that would be used for width calculation in Font.stringWidth
		Font calcFont = resolveFont(font);

		// Measure all item text and icons
		for (int i = 0; i < count; i++) {
			item = (IconLoader) getItem(i);
			if (item == null) continue;

			String text = item.getText();
			if (text != null) {
				int strLen;
				// A cached width is reused only while the font is unchanged; otherwise it is
				// measured again and stored.
				if (this.font == font && item.cachedWidth != -1) {
					strLen = item.cachedWidth;
				} else {
					// Calculate width using the calcFont that will be used in drawing
					strLen = calcFont.stringWidth(text);
					item.cachedWidth = strLen;
				}
				if (strLen > maxTextWidth) {
					maxTextWidth = strLen;
					selLabel = text;
				}
			}

			Icon icon = item.icon;
			if (icon != null) {
				int iconWidth = icon.getWidth();
				// The height comes from the widest icon, not from the tallest.
				if (iconWidth > maxIconWidth) {
					maxIconWidth = iconWidth;
					maxIconHeight = icon.getHeight();
				}
			}
		}

		// Reduce font size if content exceeds available width
		boolean compactMode = false;
		// Example: maxSize 216, icon 20 and text 230 are too wide. Medium bold at 190 gives 210,
		// which fits, so the medium font is used. The small font is used only when compact is
		// false and medium still overflows.
		if (maxTextWidth + maxIconWidth > maxSize) {
			int mediumWidth = GuiMaster.fontMediumBold.stringWidth(selLabel);
	    	    if (!compact && mediumWidth + maxIconWidth > maxSize) {
	            font = GuiMaster.fontSmallPlain;
	            maxTextWidth = GuiMaster.fontSmallBold.stringWidth(selLabel);
	        } else {
	            font = GuiMaster.fontMediumPlain;
	            maxTextWidth = mediumWidth;
	        }
			compactMode = maxTextWidth + maxIconWidth > maxSize;
		}

		// Cache resolved font for future calculations
		this.font = font;

		int captionInset = 10;
		maxTextWidth += captionInset;
		int contentHeight = font.getHeight();
		// All rows share this pitch: the larger of font and icon height, at least the minimum item
		// size.
		int firstHeight = (contentHeight > maxIconHeight) ? contentHeight : maxIconHeight;
		if (firstHeight < IconLoader.getMinSize()) firstHeight = IconLoader.getMinSize();

		// Use fixedWidth for text constraint if set
		if (fixedWidth > 0) {
			// Example: fixedWidth 100 with a 24 px icon leaves 76 for text.
			maxTextWidth = fixedWidth - maxIconWidth;
			if (maxTextWidth < 0) {
				maxTextWidth = captionInset; // Fallback to minimum inset
			}
		}

		int layoutY = 0;
		for (int i = 0; i < count; i++) {
			item = (IconLoader) getItem(i);
			if (item == null) continue;

			// Compared by reference. An unchanged item is not laid out again.
			boolean needsUpdate = item.originY != layoutY ||
								  item.font != font ||
								  item.widestLabel != selLabel;

			if (needsUpdate) {
				item.originY = layoutY;
				item.font = font;
				item.widestLabel = selLabel;
				item.layout(maxTextWidth, contentHeight, maxIconWidth, maxIconHeight, compactMode);
			}
			// Example: pitch 30 and gap 2 give tops 0, 32, 64.
			layoutY += firstHeight + gap;
		}

		// Update decorator if font changed
		if (decorator != null && decorator.getPaint() != font) {
			decorator.setPaint(font);
		}

		// item is the last non-null item, so the next insertItem appends after it.
		if (item != null) {
			maxLabelWidth = maxIconWidth;
			this.contentHeight = item.breadth + 2;
			breadth = item.breadth + 2;
			layoutX = item.originY + item.length + gap;
			length = layoutX;
		}
	}

	
	/**
	 * Computes the minimum height required to render the tab strip vertically.
	 */
	public int getPreferredHeight() {
	    // Example: contentHeight 42 and a first item 40 long give 42 + 5 + 20 + 5 = 72. A length
	    // of 20 uses the 15 minimum and gives 67.
	    int result = contentHeight + 5;

	    if (getCount() > 0) {
	        int itemHalf = getItem(0).length / 2;
	        int spacingTop = 15;

	        if (itemHalf >= spacingTop) {
	            spacingTop = itemHalf;
	        }

	        result += spacingTop + 5;
	    }
		
		return result;
	}
	
	/**
	 * Sets the border rounding size, at most 16
	 */
	public void setHandleSize(int size){
		// Only an upper bound applies; negative values are kept.
		handleSize = size > 16 ? 16 : size;
	}
	
	/**
	 * Gets the border rounding size
	 */
	public int getHandleSize(){
		return handleSize;
	}


	/**
	 * Renders the tab strip with optional selection highlight.
	 */
	@Override
	public void paint(int offsetX, int offsetY, Graphics g) {
		paintTabs(offsetX, offsetY, g, true);
	}
	
	/**
	 * Starts an animated scroll to the given offset
	 */
	public void animateTo(int offset) {
	    // No animation while already at the offset, during a drag, or without a canvas, and
	    // scrollOffset is then left as it is.
	    if (this.scrollOffset != offset 
	            && gesture == null 
	            && canvas != null) {
	        canvas.setAnimation(createScrollAnimation(offset));
	    }
	}
	
	/**
	 * Creates a scroll animation from the current offset to the final destination
	 */
	private Animation createScrollAnimation(int finalOffset) {
		
		int x = this.anchorX;
		int y = this.anchorY;
	    	        
	    Easing easing = new Easing(this.scrollOffset, finalOffset);
	    
	    int delta = Math.abs(finalOffset - this.scrollOffset);
	    // Example: scrolling from 0 to -60 gives 120 frames.
	    int fullLength = delta * 2;
	   
	    // Passed as the enter flag, which TabScrollAnimation stores as its snapOnFinish.
	    boolean canvasActive = GuiMaster.getInstance().canvas.isActive();

		return new TabScrollAnimation(this, x, y, leftHandle.iconSize + this.breadth, this.getExtent(), 0, 15, fullLength, 2, true,  easing, !canvasActive, this);
	}
	
	/**
	 * Enables or disables the bordered style with an optional caption,
	 * only where DeviceInfo.isVendor(5) holds
	 */
	public void setCaption(boolean enabled, String label) {
		// Ignored unless the same condition holds that sets the default of bordered.
		if (DeviceInfo.isVendor(5)) {
			bordered = enabled;
			caption = label;
		}
	}
	
	/**
	 * Sets the label text for an entry
	 * at the specified index.
	 *
	 * @param index     The index of the entry
	 * @param text      The label string to assign
	 */
	public void setLabelAt(int index, String text) {
		IconLoader entry = (IconLoader) getItem(index);
		
		if (entry != null) {
			entry.setText(text);
		}
	}
	
	/**
	 * Retrieves the label text of an entry
	 * at the specified index.
	 *
	 * @param index     The index of the entry
	 * @return          The label string, or null if not found
	 */
	public String getLabel(int index) {
		IconLoader entry = (IconLoader) getItem(index);
		return entry != null ? entry.getText() : null;
	}
	
	/**
	 * Returns the entry with the given label, or null if none has it.
	 */
	public IconLoader findTab(String label) {
		for (int i = 0; i < getCount(); i++) {
			IconLoader entry = (IconLoader) getItem(i);
			if (label.equals(entry.getText())) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Retrieves the data found in entry
	 * for the specified index
	 * @param index     The index of the entry
	 * @return          The data, or null if not found
	 */
	public Object getData(int index) {
		IconLoader entry = (IconLoader) getItem(index);
		return entry != null ? entry.data : null;
	}
	
	/**
	 * Handles selection or activation of items.
	 */
	@Override
	public boolean accept(boolean selected, Object item, int index) {

	    if (selected) {

	        if (item instanceof IconLoader) {
	            IconLoader loader = (IconLoader) item;

	            // Only an activation of data shaped {ResultHandler, value} runs the callback. That
	            // consumes the event, and the listener is not told.
	            if (loader.data instanceof Object[]) {
	                Object[] parts = (Object[]) loader.data;

	                if (parts.length == 2 && parts[0] instanceof ResultHandler) {
	                    ((ResultHandler) parts[0]).onResult(parts[1]);
	                    return true;
	                }
	            }
	        }
	    }

	    // Without a listener, anything else returns false.
	    if (listener != null) {
	        return listener.accept(selected, item, index);
	    }
	    
	    return false;
	}


	/**
	 * Handles key events.
	 */
	@Override
	public int handleKey(int keyCode) {

	    boolean idle = true;
	    // While empty or animating, no key is handled and -1 is returned.
	    if (getCount() <= 0 || animating) {
	        idle = false;
	    }

	    if (!idle) {
	        return -1;
	    }

	    switch (keyCode) {

	        // Key 1 moves back and key 6 moves forward, both wrapping around the ends. Both then
	        // end at the -1 return.
	        case 1:
	            scrollPrev();
	            break;

	        case 6:
	            scrollNext();
	            break;
	
	        // If accept declines, this falls through to the -1 return. Only a consumed activation
	        // returns 1.
	        case 8:
	        	if (accept(true, getItem(getSelectedIndex()), getSelectedIndex())) {
		    	     return 1;
		    	 }
	        	
	        default:
	            break;
	    }

	    return -1;
	}


}
