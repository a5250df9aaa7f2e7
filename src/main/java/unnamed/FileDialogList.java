package unnamed;

import java.util.Hashtable;

import onyx.microedition.lcdui.RichList;

/**
 * A list that keeps a data object for each of its items.
 */
public class FileDialogList extends RichList
{
    /** Maps the index of an item to a data object */
    private Hashtable itemData = new Hashtable();

    public FileDialogList(String title, int type)
    {
        super(title, type);
    }

    /**
     * Stores data under the index addSpec returns, so getData(index) finds it. A mapper
     * supplies title and description; otherwise the name is used with an empty description.
     */
    public int append(String name, Icon icon, Object data, boolean isSelected, PathMapper mapper)
    {
        int index = 0;
        if (mapper != null)
        {
            index = addSpec(new ItemData(mapper.getTitle(name), icon, mapper.getDescription(name), -1, true));
        }
        else
        {
            index = addSpec(new ItemData(name, icon, "", -1, true));
        }

        // Hashtable rejects null values, so data must not be null.
        itemData.put(new Integer(index), data);
        return index;
    }

    public Object getData(int index)
    {
        // Returns null for an index that was never added.
        return itemData.get(new Integer(index));
    }

    /** Items after index move up one, and so does their data. */
    @Override
    public void delete(int index, boolean refresh)
    {
        super.delete(index, refresh);
        Hashtable moved = new Hashtable();
        for (java.util.Enumeration e = itemData.keys(); e.hasMoreElements();)
        {
            Integer key = (Integer) e.nextElement();
            if (key.intValue() != index)
            {
                moved.put(new Integer(key.intValue() > index ? key.intValue() - 1 : key.intValue()), itemData.get(key));
            }
        }
        itemData = moved;
    }

    @Override
    public void deleteAll()
    {
        super.deleteAll();
        itemData = new Hashtable();
    }

    @Override
    public String toString()
    {
        return "FileDialog(" + super.toString() + ")";
    }

}
