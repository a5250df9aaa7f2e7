package unnamed;

/**
 * An entry of a TabBar: an icon and a label, with data for whoever handles its selection. The
 * bar lays all entries out alike from its widest label (widestLabel); each draws its own label.
 */
public class IconLoader extends TabItem
{
    public Icon icon;
    /** The label the bar measured for the layout of all its entries. */
    public String widestLabel;
    /** Width of the label in the bar's font, -1 until measured. */
    public int cachedWidth = -1;
    /** The selection data; {ResultHandler, value} for entries made by TabBar.addProperty. */
    public Object data;
    private String label;
    private boolean iconOnly;

    public IconLoader(Icon icon, String label, Object data)
    {
        this.icon = icon;
        this.label = label;
        this.data = data;
    }

    /** Space between entries and around their parts, in pixels. */
    public static int getGap()
    {
        return 2 * DisplayScale.scale;
    }

    /** The smallest side of an entry a finger can hit, in pixels. */
    public static int getMinSize()
    {
        return 24 * DisplayScale.scale;
    }

    /** How many entries make one page: those that fit into half the screen height. */
    public static int getPageSize()
    {
        int h = DisplayManager.instance != null ? DisplayManager.instance.getDisplayHeight(0) : 320;
        return Math.max(1, h / 2 / (getMinSize() + getGap()));
    }

    public static Icon load(String name)
    {
        return ResourceLoader.getImage(name);
    }

    public static Icon loadIcon(String name)
    {
        return ResourceLoader.loadIcon(name);
    }

    public String getText()
    {
        return label;
    }

    public void setText(String label)
    {
        this.label = label;
        cachedWidth = -1;
    }

    public String getLabel()
    {
        return getText();
    }

    public void setLabel(String label)
    {
        setText(label);
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }

    /** The value handed on at selection; a callback entry keeps its callback. */
    public void setData(Object value)
    {
        if (data instanceof Object[] && ((Object[]) data).length == 2 && ((Object[]) data)[0] instanceof ResultHandler)
        {
            ((Object[]) data)[1] = value;
        }
        else
        {
            data = value;
        }
    }

    /** Offers the entry (true) or shows it greyed out (false). */
    public void setAvailable(boolean available)
    {
        setEnabled(available);
    }

    /**
     * Sizes the entry: as long as the larger of the label and the icon, at least getMinSize, and
     * as broad as icon and widest label. With compact set, an entry that has an icon shows the
     * icon only.
     */
    public void layout(int maxTextWidth, int textHeight, int maxIconWidth, int maxIconHeight, boolean compact)
    {
        int gap = getGap();
        iconOnly = compact && icon != null;
        length = textHeight > maxIconHeight ? textHeight : maxIconHeight;
        if (length < getMinSize())
        {
            length = getMinSize();
        }
        breadth = gap + (maxIconWidth > 0 ? maxIconWidth + gap : 0) + (iconOnly ? 0 : maxTextWidth);
    }

    public void paint(int offsetX, int offsetY, Graphics g)
    {
        anchorX = offsetX;
        anchorY = offsetY;
        int x = originX + offsetX;
        int y = originY + offsetY;
        int gap = getGap();
        boolean selected = isSelected();
        int saved = g.getColor();
        g.setArgbColor(selected ? 0xF043ACE2 : 0xC0E0E0E0);
        g.fillRoundRect(x, y, breadth, length, 8, 8);
        int textX = x + gap;
        if (icon != null)
        {
            g.drawImage(icon, textX, y + length / 2, 6);
            textX += icon.getWidth() + gap;
        }
        if (!iconOnly && label != null)
        {
            g.setFont(font);
            g.setColor(!isEnabled() ? 0x808080 : selected ? 0xFFFFFF : 0x000000);
            g.drawString(label, textX, y + length / 2, 6);
        }
        g.setColor(saved);
    }

    /** An entry uses no keys itself. */
    public int handleKey(int keyCode)
    {
        return -1;
    }
}
