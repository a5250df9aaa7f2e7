/*
 * Keeps one shared Paint whose colour every shape call uses, setting its fill or stroke style per
 * call, while text takes its paint from the current Font. Anchors are turned into top-left
 * positions by anchorX and anchorY, or, for text, by font metrics. Region drawing saves the
 * canvas, applies a translation, clip and affine matrix, then restores it, so no call leaves state
 * on the canvas. The canvas field can be replaced between frames while width, height, colour and
 * font stay.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP-style drawing over an android.graphics.Canvas. Anchors combine 1 HCENTER, 2 VCENTER,
 * 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM, 64 BASELINE; region transforms are the MIDP sprite ones
 * (0 none, 1 mirror+180, 2 mirror, 3 rot180, 4 mirror+270, 5 rot90, 6 rot270, 7 mirror+90).
 */
public class Graphics
{
    /** The canvas drawn on; Painter swaps it for every frame. */
    public Canvas canvas;
    /** The dirty region of the next draw. */
    public Rect dirty = new Rect();
    /** The paint all calls share; its colour is the current colour. */
    public Paint paint = new Paint();
    /** Images are drawn with this paint, so the colour's alpha does not fade them. */
    protected Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Used by clip() as the starting bounds and by the constructor to mark the whole surface
     * dirty.
     */
    protected int width;
    protected int height;
    /**
     * Plain RGB without alpha, as getColor returns it; the paint holds the full ARGB value.
     */
    private int color;
    private Font font = Font.getDefaultFont();
    private final RectF rectF = new RectF();

    public Graphics(Canvas canvas, int width, int height)
    {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        dirty.set(0, 0, width, height);
        paint.setColor(0xFF000000);
    }

    public void setColor(int rgb)
    {
        // Alpha is forced opaque: 0x80FF0000 sets the paint to 0xFFFF0000 and getColor returns
        // 0xFF0000.
        color = rgb & 0xFFFFFF;
        paint.setColor(0xFF000000 | rgb);
    }

    /** Sets a colour with its alpha byte, for translucent drawing. */
    public void setArgbColor(int argb)
    {
        color = argb & 0xFFFFFF;
        paint.setColor(argb);
    }

    public int getColor()
    {
        return color;
    }

    public void setFont(Font font)
    {
        this.font = font != null ? font : Font.getDefaultFont();
    }

    public Font getFont()
    {
        return font;
    }

    public int getClipY()
    {
        return clip().top;
    }

    public int getClipWidth()
    {
        return clip().width();
    }

    public int getClipHeight()
    {
        return clip().height();
    }

    private Rect clip()
    {
        Rect r = new Rect(0, 0, width, height);
        // getClipBounds reports false for an empty clip, which is then returned as a zero-sized
        // rectangle.
        if (canvas != null && !canvas.getClipBounds(r))
        {
            r.set(0, 0, 0, 0);
        }
        return r;
    }

    public void fillRect(int x, int y, int w, int h)
    {
        // Each call sets the style itself because the same paint serves filling and stroking.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawRect(int x, int y, int w, int h)
    {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH)
    {
        paint.setStyle(Paint.Style.FILL);
        rectF.set(x, y, x + w, y + h);
        // MIDP arc sizes are diameters while android takes corner radii, hence the halving.
        canvas.drawRoundRect(rectF, arcW / 2f, arcH / 2f, paint);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH)
    {
        strokeRoundRect(x, y, w, h, arcW, arcH);
    }

    /** A rounded outline in the paint's current stroke width. */
    public void strokeRoundRect(int x, int y, int w, int h, int arcW, int arcH)
    {
        paint.setStyle(Paint.Style.STROKE);
        rectF.set(x, y, x + w, y + h);
        canvas.drawRoundRect(rectF, arcW / 2f, arcH / 2f, paint);
    }

    /** MIDP angles: degrees counter-clockwise from three o'clock. */
    public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        paint.setStyle(Paint.Style.STROKE);
        rectF.set(x, y, x + w, y + h);
        // Android angles run clockwise, so both are negated: start 90 and arc 90 become -90 and
        // -90, sweeping from twelve to nine o'clock as in MIDP.
        canvas.drawArc(rectF, -startAngle, -arcAngle, false, paint);
    }

    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        paint.setStyle(Paint.Style.FILL);
        rectF.set(x, y, x + w, y + h);
        // useCenter true closes the arc through the centre, giving a filled pie slice.
        canvas.drawArc(rectF, -startAngle, -arcAngle, true, paint);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    public void drawString(String text, int x, int y, int anchor)
    {
        if (text == null)
        {
            return;
        }
        Paint p = font.getPaint();
        // Text follows the shared paint's colour, alpha included, so setArgbColor also makes text
        // translucent.
        p.setColor(paint.getColor());
        p.setAntiAlias(true);
        int w = (int) p.measureText(text);
        // HCENTER takes precedence over RIGHT; with neither bit the text starts at x.
        if ((anchor & 1) != 0)
        {
            x -= w / 2;
        }
        else if ((anchor & 8) != 0)
        {
            x -= w;
        }
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        int baseline;
        // With ascent -28 and descent 7: BOTTOM puts the baseline at y-7, VCENTER at y+10 since
        // -21/2 is -10, and the TOP default at y+28.
        if ((anchor & 32) != 0)
        {
            baseline = y - fm.descent;
        }
        else if ((anchor & 64) != 0)
        {
            baseline = y;
        }
        else if ((anchor & 2) != 0)
        {
            baseline = y - (fm.descent + fm.ascent) / 2;
        }
        else
        {
            baseline = y - fm.ascent;
        }
        canvas.drawText(text, x, baseline, p);
    }

    /** A null image draws nothing. */
    public void drawImage(Icon img, int x, int y, int anchor)
    {
        if (img == null || img.bitmap == null)
        {
            return;
        }
        x = anchorX(x, img.getWidth(), anchor);
        y = anchorY(y, img.getHeight(), anchor);
        canvas.drawBitmap(img.bitmap, x, y, imagePaint);
    }

    public void drawRegion(Icon img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
    {
        if (img == null || img.bitmap == null)
        {
            return;
        }
        // Transforms 4 to 7 turn by 90 or 270 degrees, so the drawn box is h wide and w high.
        boolean swap = transform >= 4;
        int dw = swap ? h : w;
        int dh = swap ? w : h;
        x = anchorX(x, dw, anchor);
        y = anchorY(y, dh, anchor);
        // Each matrix maps region coordinates into the destination box; rot90 (case 5) gives x' =
        // h - y and y' = x, moving the region's top-left to the top-right.
        Matrix m = new Matrix();
        float[] v;
        switch (transform)
        {
        case 1:
            v = new float[] { 1, 0, 0, 0, -1, h };
            break;
        case 2:
            v = new float[] { -1, 0, w, 0, 1, 0 };
            break;
        case 3:
            v = new float[] { -1, 0, w, 0, -1, h };
            break;
        case 4:
            v = new float[] { 0, 1, 0, 1, 0, 0 };
            break;
        case 5:
            v = new float[] { 0, -1, h, 1, 0, 0 };
            break;
        case 6:
            v = new float[] { 0, 1, 0, -1, 0, w };
            break;
        case 7:
            v = new float[] { 0, -1, h, -1, 0, w };
            break;
        default:
            v = new float[] { 1, 0, 0, 0, 1, 0 };
        }
        m.setValues(new float[] { v[0], v[1], v[2], v[3], v[4], v[5], 0, 0, 1 });
        // Saved and restored so the translation, clip and matrix do not affect later calls.
        canvas.save();
        canvas.translate(x, y);
        // The whole bitmap is drawn shifted by -sx and -sy, so this clip is what limits the output
        // to the region.
        canvas.clipRect(0, 0, dw, dh);
        canvas.concat(m);
        canvas.drawBitmap(img.bitmap, -sx, -sy, imagePaint);
        canvas.restore();
    }

    public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha)
    {
        if (w <= 0 || h <= 0)
        {
            return;
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] row = new int[w];
        for (int j = 0; j < h; j++)
        {
            // Row j of the source starts at offset + j * scanlength, allowing scanlength to be
            // wider than w.
            System.arraycopy(rgb, offset + j * scanlength, row, 0, w);
            if (!processAlpha)
            {
                for (int i = 0; i < w; i++)
                {
                    // Without alpha processing every pixel is made opaque: 0x00123456 becomes
                    // 0xFF123456.
                    row[i] |= 0xFF000000;
                }
            }
            b.setPixels(row, 0, w, 0, j, w, 1);
        }
        canvas.drawBitmap(b, x, y, null);
        // The bitmap is used for this one draw only, so its memory is released straight away.
        b.recycle();
    }

    static int anchorX(int x, int w, int anchor)
    {
        if ((anchor & 1) != 0)
        {
            // With x 100 and w 40, HCENTER gives 80 and RIGHT gives 60.
            return x - w / 2;
        }
        return (anchor & 8) != 0 ? x - w : x;
    }

    static int anchorY(int y, int h, int anchor)
    {
        // BASELINE and TOP both leave y unchanged for images.
        if ((anchor & 2) != 0)
        {
            return y - h / 2;
        }
        return (anchor & 32) != 0 ? y - h : y;
    }
}
