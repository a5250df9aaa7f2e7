/*
 * Runnable that, when run, hands its painter and its untyped frame object to
 * Painter.dispatchAnimation.
 */
package unnamed;

import fendelor.gui.Painter;

//NO UCD
public class PaintTask implements Runnable
{
    final Painter painter;
    final Object frame;

    public PaintTask(Painter painter, Object frame)
    {
        this.painter = painter;
        this.frame = frame;
    }

    @Override
    public void run()
    {
        Painter.dispatchAnimation(painter, frame);
    }
}
