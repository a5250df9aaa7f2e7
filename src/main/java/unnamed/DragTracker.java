package unnamed;

/**
 * Scrolls a TabBar with the finger while a drag lasts. The bar knows a drag is running while its
 * gesture is set; dragStop and dragTo end it.
 */
class DragTracker
{
    final TabBar owner;

    DragTracker(TabBar owner)
    {
        this.owner = owner;
    }

    /** The drag begins with the bar at scroll offset. */
    public void dragStart(int offset, int y)
    {
        dragUpdate(offset, y);
    }

    public void dragUpdate(int offset, int y)
    {
        owner.scrollOffset = offset;
        DrawUtil.requestRepaint();
    }

    /**
     * The finger is lifted: the bar comes to rest on the nearest whole entry in the direction of
     * the last movement (dy, negative upwards).
     */
    public void dragTo(float dy)
    {
        dragStop();
        int span = owner.getItemSpan(0);
        if (span > 0)
        {
            int offset = owner.scrollOffset;
            int rest = offset % span;
            int target = offset - rest;
            if (rest != 0 && dy < 0)
            {
                target -= span;
            }
            int min = owner.getExtent() - owner.getContentLength();
            if (target < min)
            {
                target = min;
            }
            if (target > 0)
            {
                target = 0;
            }
            owner.animateTo(target);
        }
    }

    public void dragStop()
    {
        if (owner.gesture == this)
        {
            owner.gesture = null;
        }
        DrawUtil.requestRepaint();
    }
}
