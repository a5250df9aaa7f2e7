/*
 * Passes canvas painting, pointer events and key events to one Widget, turning raw pointer events
 * into press, drag, move, click and key callbacks. The press position stored in the widget is the
 * start point of every drag callback that follows.
 */
package unnamed;

/**
 * Puts a shown Widget on the canvas above the map screen's layers and hands it all input.
 */
class WidgetLayer extends LayerListener
{
    private static final int DRAG_SLOP = 10;

    final Widget widget;
    private boolean dragging;

    WidgetLayer(Widget widget)
    {
        this.widget = widget;
    }

    public int getPriority()
    {
        return 3;
    }

    public void paint(Graphics g)
    {
        widget.paint(g);
    }

    public boolean handlePointerPressed(int x, int y)
    {
        dragging = false;
        widget.setPress(x, y);
        widget.onPress(x, y);
        return true;
    }

    public boolean handlePointerDragged(int x, int y)
    {
        int sx = widget.getPressX();
        int sy = widget.getPressY();
        // A drag starts only once the pointer is more than DRAG_SLOP pixels from the press on
        // either axis. Pressing at (100, 100) and moving to (105, 111) starts it, and onMove fires
        // for smaller moves too.
        if (!dragging && (Math.abs(x - sx) > DRAG_SLOP || Math.abs(y - sy) > DRAG_SLOP))
        {
            dragging = true;
            widget.onDragStart(sx, sy, x, y);
        }
        if (dragging)
        {
            widget.onDrag(sx, sy, x, y);
        }
        widget.onMove(x, y);
        return true;
    }

    public boolean handlePointerReleased(int x, int y)
    {
        if (dragging)
        {
            dragging = false;
            widget.onDragEnd(widget.getPressX(), widget.getPressY(), x, y);
        }
        else
        {
            widget.onClick(x, y);
        }
        // Every handler returns true, whatever the widget's callback returned.
        return true;
    }

    public boolean handleKeyPressed(int key)
    {
        widget.onKey(key);
        return true;
    }

    public boolean handleKeyRepeated(int key)
    {
        widget.onKeyHeld(key);
        return true;
    }

    public boolean handleKeyReleased(int key)
    {
        widget.onKeyUp(key);
        return true;
    }
}
