package javax.microedition.lcdui;

import java.util.Vector;

import unnamed.Command;
import unnamed.FormItem;
import unnamed.ItemListener;
import unnamed.ItemStateListener;

/**
 * What a Form item that is no view itself keeps: its label, its item commands with their
 * listener. Such an item does not change by itself, so it has no state to report.
 */
abstract class Item implements FormItem
{
	String label;
	final ItemParts parts = new ItemParts();

	Item(String label)
	{
		this.label = label;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLayout(int layout)
	{
	}

	@Override
	public void addCommand(Command c)
	{
		parts.addCommand(c);
	}

	@Override
	public Vector getCommands()
	{
		return parts.commands;
	}

	@Override
	public ItemListener getCommandListener()
	{
		return parts.commandListener;
	}

	@Override
	public void setItemCommandListener(ItemListener l)
	{
		parts.commandListener = l;
	}

	@Override
	public void setItemStateListener(ItemStateListener l)
	{
	}
}
