package unnamed;

import fendelor.gui.Painter;

//NO UCD
public class PaintLoop implements Runnable
{
    final Painter painter;
    final Object frame;
    final Painter overlay;

    public PaintLoop(Painter painter, Object frame, Painter overlay)
    {
        this.painter = painter;
        this.frame = frame;
        this.overlay = overlay;
    }

    @Override
    public void run()
    {
        // A frame becomes the scene with the overlay attached and is marked started; null clears
        // the scene. frame must be an Animation.
        if (frame != null)
        {
            Painter.setScene(painter, (Animation) frame);
            Painter.getScene(painter).attach(overlay);
            Painter.getScene(painter).started = true;
        }
        else
        {
            Painter.setScene(painter, null);
        }
        // Runs only a valid scene whose state is not 3, repeating while work is pending with
        // skipCount reset on each pass, then clears the scene.
        if (Painter.getScene(painter) != null && Painter.getScene(painter).isValid() && Painter.getScene(painter).state != 3)
        {
            while (Painter.getScene(painter).hasPending())
            {
                Painter.getScene(painter).skipCount = 0;
                Painter.getScene(painter).run();
            }
            Painter.setScene(painter, null);
        }
    }
}
