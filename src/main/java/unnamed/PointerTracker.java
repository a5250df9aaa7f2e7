package unnamed;

import fendelor.gui.LayerCanvas;

/**
 * Hands the pointer of a canvas on to the layers, which keep where it went down and how fast it
 * moves (LayerListener).
 */
public class PointerTracker
{
    public PointerTracker(LayerCanvas canvas)
    {
    }

    public void pointerPressed(int x, int y)
    {
        LayerListener.pointerDown(x, y);
    }

    public void pointerMoved(int x, int y)
    {
        LayerListener.pointerMoved(x, y);
    }

    public void pointerReleased(int x, int y)
    {
        LayerListener.pointerUp();
    }
}
