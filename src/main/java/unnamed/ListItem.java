/*
 * Holds one row of the expandable list and derives its layoutType from which fields ItemData
 * fills. Identity is the text alone: equals and hashCode use only text, so lookups and duplicate
 * checks in ExpandableItemAdapter match by text.
 */
package unnamed;

import java.util.ArrayList;

public class ListItem 
{
	int id = -1;
	public String text;
	String subtitle;
	int rating;
	Icon image;
	Icon thumbnail;
	int layoutType;
	public Command[] commands;
	public boolean strikeThrough;
	ArrayList subItems;
	boolean hasCommands;

	public ListItem(ItemData data)
	{
		this.text = data.text;
		this.subtitle = data.subtitle;
		this.rating = data.rating;
		this.image = data.image;
		this.thumbnail = data.thumbnail;
		this.commands = data.commands;
		this.layoutType = image != null?1 : 0;
		this.id = data.index;
		// Commands count when ItemData says so or when the array is non-empty.
		this.hasCommands = data.hasCommands || this.commands != null && this.commands.length > 0;

		// Examples: a subtitle with a thumbnail or commands gives 5. A subtitle alone gives 3 if
		// struck through, else 6 for rating 2 and 2 for rating -1. With no subtitle, a thumbnail
		// or commands gives 4; otherwise the image decides between 1 and 0.
		if (this.subtitle != null && this.subtitle.length() > 0)
		{
			if (this.thumbnail != null || this.hasCommands)
			{
				this.layoutType = 5;
			}
			else
			{
				if (data.strikeThrough)
				{
					this.layoutType = 3;
				}
				else
				{
					this.layoutType = rating >= 0?6 : 2;
				}
			}
		}
		else
		{
			if (thumbnail != null || this.hasCommands)
			{
				layoutType = 4;
			}
		}
	}

	/**
	 * Rating is set to -1 and id stays -1; ExpandableItemAdapter also uses this form as a
	 * text-only probe when looking up a parent.
	 */
	public ListItem(String text, Icon image)
	{
		this.text = text;
		this.subtitle = null;
		this.rating = -1;
		this.image = image;
		this.thumbnail = null;
		this.layoutType = image != null?1 : 0;		
	}
	
	@Override
	public String toString()
	{
		return this.text;
	}
	
	@Override
	public int hashCode()
	{
		return text.hashCode();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof ListItem)
		{
			final String oText = ((ListItem) o).text;
			return text.equals(oText);
		}
		return false;
	}
}
