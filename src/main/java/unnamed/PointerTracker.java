package unnamed;

import fendelor.gui.LayerCanvas;

/**
 * Follows the pointer of a canvas: whether it is down, where it went down and where it is.
 */
public class PointerTracker
{
    final LayerCanvas canvas;
    public boolean down;
    public int downX;
    public int downY;
    public int x;
    public int y;

    public PointerTracker(LayerCanvas canvas)
    {
        this.canvas = canvas;
    }

    public void pointerPressed(int x, int y)
    {
        down = true;
        downX = this.x = x;
        downY = this.y = y;
        LayerListener.pointerDown(x, y);
    }

    public void pointerMoved(int x, int y)
    {
        this.x = x;
        this.y = y;
        LayerListener.pointerMoved(x, y);
    }

    public void pointerReleased(int x, int y)
    {
        down = false;
        this.x = x;
        this.y = y;
        LayerListener.pointerUp();
    }
}
