/*
 * Lazily builds an anti-aliased android Paint per font from the style bits and the size code, then
 * measures text widths and line heights with it. The default font is one shared instance made on
 * first request.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP-style font: style (0 plain, 1 bold, 2 italic, 4 underlined) and size (8 small,
 * 0 medium, 16 large), measured and drawn with an android Paint.
 */
public class Font
{
    /**
     * These are codes, not pixel sizes; getPaint maps them to 12, 15 and 18 scaled pixels.
     */
    public static final int SIZE_SMALL  = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE  = 16;

    /**
     * Created on first call of getDefaultFont; that method is not synchronized.
     */
    private static Font defaultFont;

    private final int style;
    private final int size;
    private Paint paint;

    private Font(int style, int size)
    {
        this.style = style;
        this.size = size;
    }

    public static Font getFont(int face, int style, int size)
    {
        // Only style and size shape the font; every call makes a new Font with its own paint.
        return new Font(style, size);
    }

    public static Font getDefaultFont()
    {
        if (defaultFont == null)
        {
            defaultFont = new Font(0, SIZE_MEDIUM);
        }
        return defaultFont;
    }

    /**
     * The text paint, made on first use so the screen density is known by then.
     */
    public synchronized Paint getPaint()
    {
        if (paint == null)
        {
            // Any size other than small or large gives 15; the result is multiplied by
            // scaledDensity, so medium at a density of 2.0 becomes 30 px.
            float px = size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 18 : 15;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(px * Resources.getSystem().getDisplayMetrics().scaledDensity);
            int ts = Typeface.NORMAL;
            // Style bits combine: style 3 gives bold italic, and bit 4 adds underlining
            // independently.
            if ((style & 1) != 0)
            {
                ts |= Typeface.BOLD;
            }
            if ((style & 2) != 0)
            {
                ts |= Typeface.ITALIC;
            }
            paint.setTypeface(Typeface.defaultFromStyle(ts));
            paint.setUnderlineText((style & 4) != 0);
        }
        return paint;
    }

    public int stringWidth(String s)
    {
        // Rounded up so a box sized to this width does not cut off the last fractional pixel.
        return s == null ? 0 : (int) Math.ceil(getPaint().measureText(s));
    }

    public int charWidth(char c)
    {
        return stringWidth(String.valueOf(c));
    }

    public int getHeight()
    {
        Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
        // Ascent is negative, so with ascent -28 and descent 7 the height is 35.
        return fm.descent - fm.ascent;
    }
}
