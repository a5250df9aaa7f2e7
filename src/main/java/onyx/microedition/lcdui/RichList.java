package onyx.microedition.lcdui;

import java.util.Hashtable;

import javax.microedition.lcdui.List;

import unnamed.Command;
import unnamed.ListIndex;
import unnamed.ItemData;

public class RichList extends List
{
	private ListIndex delegate;
	private Hashtable commandIndex;

	public RichList(String title, int listType)
	{
		super(title, listType);
		// The delegate is set only when a subclass also implements ListIndex; otherwise items and
		// commands go straight into the underlying list.
		if (this instanceof ListIndex)
		{
			this.delegate = (ListIndex) this;
		}
	}

	/** Add list item with specs
	 * @param data - item specification
	 * @return resulting index of the item
	 */
	public int addSpec(ItemData data)
	{
		int len;
		// With a delegate, the whole spec goes to the delegate and its commands are not registered
		// here.
		if (delegate != null)
		{
			len = delegate.addItem(data);
		}
		else
		{
			if (data.commands != null)
			{
				for (int i = 0, s = data.commands.length; i < s; i++)
				{
					registerCommand(data.commands[i]);
				}
			}
			len = append(data);
		}
		return len;
	}
	
	public boolean isDelegated()
	{
		return this instanceof ListIndex;
	}
	
	private void registerCommand(Command command)
	{
		if (command != null)
		{
			if (commandIndex == null)
			{
				commandIndex = new Hashtable();
			}
			String key = command.getText();
			// Commands are keyed by their text, so a second command with the same text is neither
			// stored nor added.
			if (commandIndex.get(key) == null)
			{
				commandIndex.put(key, command);
				// add command into underlying list
				addCommand(command);
			}
		}
	}
	
	/** Searches this list for item and returns it position, -1 if not found
	 * @param text - item text to search
	 * @return position of the item, or -1 if item was not found
	 */
	public int indexOfItem(String text)
	{
		int i, len;
		// Compares each entry's text with equals and returns the first match.
		if (delegate == null)
		{
			for (i = 0, len = size(); i < len; i++)
			{
				if (getString(i).equals(text))
				{
					return i;
				}
			}
			return -1;
		}
		return delegate.indexOf(text);
	}
}
