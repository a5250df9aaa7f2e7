package unnamed;

import java.util.Vector;

/**
 * A vertical list of TabItems, itself an item. Items lie along the length axis at their originY;
 * scrollOffset (0 or less) moves them up, and only the items from firstVisible to lastVisible are
 * painted, clipped to the list's extent.
 */
public abstract class ListBase extends TabItem
{
    private Vector items = new Vector();
    private TabItem selected;
    private int firstVisible;
    private int lastVisible = -1;
    /** 0 shows the first item at the top; negative values scroll the list up. */
    public int scrollOffset;

    public int getCount()
    {
        return items.size();
    }

    /** The item at index, or null outside the list. */
    public TabItem getItem(int index)
    {
        return index >= 0 && index < items.size() ? (TabItem) items.elementAt(index) : null;
    }

    public TabItem getSelectedItem()
    {
        return selected;
    }

    public void setSelected(TabItem item)
    {
        selected = item;
    }

    public void setFirstVisible(int index)
    {
        firstVisible = index;
    }

    public void setLastVisible(int index)
    {
        lastVisible = index;
    }

    /** Appends an item without laying it out. */
    public void addItemBase(TabItem item)
    {
        items.addElement(item);
        item.parent = this;
    }

    /** Adds an item at the front or at the end, without laying it out. */
    public void insertBase(TabItem item, boolean front)
    {
        if (front)
        {
            items.insertElementAt(item, 0);
        }
        else
        {
            items.addElement(item);
        }
        item.parent = this;
    }

    /** Adds a TabItem through appendItem; false for anything else. */
    public boolean addObject(Object o)
    {
        if (o instanceof TabItem)
        {
            appendItem((TabItem) o);
            return true;
        }
        return false;
    }

    public void appendItem(TabItem item)
    {
        addItemBase(item);
        relayout();
    }

    public void removeItem(Object item)
    {
        if (items.removeElement(item))
        {
            if (selected == item)
            {
                selected = null;
            }
            relayout();
        }
    }

    /** Removes all items. */
    public void reset()
    {
        items.removeAllElements();
        selected = null;
        firstVisible = 0;
        lastVisible = -1;
        scrollOffset = 0;
    }

    /** Lays the items out again; the base keeps their places. */
    public void relayout()
    {
    }

    /**
     * Paints the visible items with the list's top left corner at (x, y).
     */
    public void paint(int x, int y, Graphics g)
    {
        int last = lastVisible < items.size() ? lastVisible : items.size() - 1;
        g.canvas.save();
        g.canvas.clipRect(x, y, x + breadth, y + getExtent());
        for (int i = firstVisible; i <= last; i++)
        {
            TabItem item = getItem(i);
            if (item != null)
            {
                item.paint(x, y + scrollOffset, g);
            }
        }
        g.canvas.restore();
    }
}
