package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A MIDP-style image over an android Bitmap.
 */
public class Icon
{
    public Bitmap bitmap;
    /** The ARGB data an image was made from by createRGBImage, else null. */
    public int[] pixels;

    public Icon(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /** A mutable image, transparent until drawn on. */
    public static Icon create(int width, int height)
    {
        return new Icon(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static Icon createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
    {
        int[] data = new int[width * height];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = processAlpha ? rgb[i] : rgb[i] | 0xFF000000;
        }
        Icon icon = new Icon(Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888));
        icon.pixels = data;
        return icon;
    }

    /**
     * A new image of the region (x, y, w, h) of src, turned by the MIDP transform.
     */
    public static Icon crop(Icon src, int x, int y, int w, int h, int transform)
    {
        Icon icon = transform >= 4 ? create(h, w) : create(w, h);
        icon.getGraphics().drawRegion(src, x, y, w, h, transform, 0, 0, 20);
        return icon;
    }

    public Graphics getGraphics()
    {
        return new Graphics(new Canvas(bitmap), getWidth(), getHeight());
    }

    public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h)
    {
        bitmap.getPixels(rgb, offset, scanlength, x, y, w, h);
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    /** The side of the largest square the image holds. */
    public int getSize()
    {
        return Math.min(getWidth(), getHeight());
    }

    public void recycle()
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        pixels = null;
    }

    public boolean isRecycled()
    {
        return bitmap == null || bitmap.isRecycled();
    }

    public void dispose()
    {
        recycle();
    }
}
