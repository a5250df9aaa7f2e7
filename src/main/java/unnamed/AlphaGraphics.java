package unnamed;

import android.graphics.Canvas;

/**
 * A Graphics that can also fade images (setAlpha) and turn and zoom all further drawing about the
 * centre of its area: setRotated switches the turn by setRotation degrees on and off, setLevel
 * zooms in by a whole factor and setScale multiplies the zoom.
 */
public class AlphaGraphics extends Graphics
{
    private boolean rotated;
    private float rotation;
    private float scale = 1;
    private int saveCount = -1;

    public AlphaGraphics(Canvas canvas, int width, int height)
    {
        super(canvas, width, height);
    }

    /** Opacity of images, 0 (invisible) to 255. */
    public void setAlpha(int alpha)
    {
        imagePaint.setAlpha(alpha);
    }

    public void setRotated(boolean rotated)
    {
        this.rotated = rotated;
        apply();
    }

    public void setRotation(float degrees)
    {
        rotation = degrees;
        apply();
    }

    public void setRotation(int degrees)
    {
        setRotation((float) degrees);
    }

    public void setLevel(int level)
    {
        scale = level;
        apply();
    }

    public void setScale(float factor)
    {
        scale *= factor;
        apply();
    }

    private void apply()
    {
        if (saveCount >= 0)
        {
            canvas.restoreToCount(saveCount);
        }
        saveCount = canvas.save();
        if (rotated)
        {
            canvas.rotate(rotation, width / 2f, height / 2f);
        }
        if (scale != 1)
        {
            canvas.scale(scale, scale, width / 2f, height / 2f);
        }
    }
}
