package unnamed;

/**
 * One row of a List: texts, icons, rating, item commands and, in an expandable list, its group.
 */
public class ItemData
{
	public String text;
	public String subtitle;
	public int rating = -1;
	public Icon image;
	public Icon thumbnail;
	public Command[] commands;
	public boolean hasCommands;
	public boolean strikeThrough;
	public ItemData parent;
	public String category;
	/** The id an expandable list reports for the row when it is selected. */
	public int index = -1;
	public boolean isGroup;

	public ItemData(String text, Icon image)
	{
		this.text = text;
		this.image = image;
	}

	public ItemData(String text, Icon image, String subtitle)
	{
		this(text, image);
		this.subtitle = subtitle;
	}

	public ItemData(String text, Icon image, String subtitle, int rating)
	{
		this(text, image, subtitle);
		this.rating = rating;
	}

	public ItemData(String text, Icon image, String subtitle, int rating, boolean hasCommands)
	{
		this(text, image, subtitle, rating);
		this.hasCommands = hasCommands;
	}
}
