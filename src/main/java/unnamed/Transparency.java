package unnamed;

/**
 * A box behind text over the map, half transparent while the "transparency" setting is on and
 * opaque otherwise. Drawn directly, or from a picture kept until the size or colour changes.
 */
public class Transparency
{
    private static boolean enabled = true;

    private final boolean square;
    private final boolean direct;
    private int color = 0xC0E0E0E0;
    private Icon picture;
    private int pictureColor;

    /**
     * @param square square corners instead of round ones
     * @param direct fill on every call instead of keeping a picture
     */
    public Transparency(boolean square, boolean direct)
    {
        this.square = square;
        this.direct = direct;
    }

    public static void setEnabled(boolean on)
    {
        enabled = on;
    }

    /** The ARGB colour of the box. */
    public void setColor(int argb)
    {
        color = argb;
    }

    public void paint(Graphics g, int x, int y, int w, int h)
    {
        if (w <= 0 || h <= 0)
        {
            return;
        }
        int argb = enabled ? color : color | 0xFF000000;
        int arc = square ? 0 : 10;
        if (direct)
        {
            int saved = g.getColor();
            g.setArgbColor(argb);
            g.fillRoundRect(x, y, w, h, arc, arc);
            g.setColor(saved);
            return;
        }
        if (picture == null || picture.getWidth() != w || picture.getHeight() != h || pictureColor != argb)
        {
            picture = Icon.create(w, h);
            Graphics pg = picture.getGraphics();
            pg.setArgbColor(argb);
            pg.fillRoundRect(0, 0, w, h, arc, arc);
            pictureColor = argb;
        }
        g.drawImage(picture, x, y, 20);
    }
}
