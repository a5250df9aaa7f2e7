/*
 * Runnable that captures a painter and a rectangle at construction and, when run, asks the painter
 * to redraw only that region, so the redraw can be queued for later.
 */
package unnamed;

import fendelor.gui.Painter;

//NO UCD
public class RectPaintTask implements Runnable
{
    final Painter painter;
    final int left;
    final int top;
    final int width;
    final int height;
    
    public RectPaintTask(Painter painter, int left, int top, int width,
            int height)
    {
        this.painter = painter;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run()
    {
        painter.redrawRegion(left, top, width, height);
    }
}
