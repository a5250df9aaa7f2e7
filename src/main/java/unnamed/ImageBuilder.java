package unnamed;

/**
 * Draws a new image: all calls draw in the current colour, which setColor sets with its alpha
 * byte and setStrokeColor as an opaque RGB value.
 */
public class ImageBuilder
{
    private final Icon image;
    private final Graphics g;

    public ImageBuilder(int width, int height)
    {
        image = Icon.create(width, height);
        g = image.getGraphics();
        DrawUtil.setAntiAlias(g, true);
    }

    /** Makes every pixel transparent. */
    public void clear()
    {
        image.bitmap.eraseColor(0);
    }

    public void setColor(int argb)
    {
        g.setArgbColor(argb);
    }

    public void setStrokeColor(int rgb)
    {
        g.setColor(rgb);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        g.fillRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        g.drawLine(x1, y1, x2, y2);
    }

    public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        g.fillArc(x, y, w, h, startAngle, arcAngle);
    }

    public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
    {
        g.drawArc(x, y, w, h, startAngle, arcAngle);
    }

    public Icon toImage()
    {
        return image;
    }

    public Icon toIcon()
    {
        return image;
    }

    /**
     * Draws a menu icon; a selected one on a light round highlight.
     */
    public static void drawIcon(Graphics g, Icon icon, int x, int y, int anchor, boolean selected)
    {
        if (selected && icon != null)
        {
            int w = icon.getWidth();
            int h = icon.getHeight();
            int saved = g.getColor();
            g.setArgbColor(0xC0FFFFFF);
            g.fillRoundRect(Graphics.anchorX(x, w, anchor) - 2, Graphics.anchorY(y, h, anchor) - 2, w + 4, h + 4, 8, 8);
            g.setColor(saved);
        }
        g.drawImage(icon, x, y, anchor);
    }
}
