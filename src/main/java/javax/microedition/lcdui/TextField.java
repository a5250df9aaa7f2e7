/*
 * Builds a Form text entry as a vertical LinearLayout that is also its own item view, with a label
 * TextView on top and a TextFieldEditText below. Setters that touch the widgets hand their work to
 * ItemParts.onUiThread. Commands, the command listener and the state listener live in one
 * ItemParts, and notifyStateChanged passes the change on through parts.changed.
 */
package javax.microedition.lcdui;

import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.FormItem;
import unnamed.ItemListener;
import unnamed.ItemStateListener;
import unnamed.TextFieldEditText;

/**
 * A text entry of a Form: its label above an edit field. The constraints are Android input types.
 */
public class TextField extends LinearLayout implements FormItem
{
	/** The form this field is in. */
	public Form form;
	private final TextView labelView;
	private final TextFieldEditText edit;
	private String label;
	private final ItemParts parts = new ItemParts();

	public TextField(String label, String text, int maxSize, int constraints)
	{
		super(MIDlet.getApp());
		setOrientation(VERTICAL);
		labelView = new TextView(getContext());
		addView(labelView);
		// The label view is already added, and setLabel only touches labelView, so it can run
		// before the edit field exists.
		setLabel(label);
		edit = new TextFieldEditText(this, getContext());
		// Caps the edit field at maxSize characters.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		// The constraints go straight to the field as an Android input type, with no conversion.
		edit.setInputType(constraints);
		edit.setText(text);
		addView(edit);
	}

	/** The item state listener; null while nobody listens. */
	public static Object getStateListener(TextField t)
	{
		return t.parts.stateListener;
	}

	public String getString()
	{
		// Reads the edit field directly rather than through onUiThread.
		return edit.getText().toString();
	}

	public void setString(final String text)
	{
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				edit.setText(text);
			}
		});
	}

	public void setConstraints(final int constraints)
	{
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				edit.setInputType(constraints);
			}
		});
	}

	/** Tells the form's item state listener that the text changed. */
	public void notifyStateChanged()
	{
		parts.changed(this);
	}

	@Override
	public void setLabel(final String label)
	{
		// Stored at once, so getLabel returns the new label even before the view shows it.
		this.label = label;
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				ItemParts.showLabel(labelView, label);
			}
		});
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	/**
	 * Layout hints are ignored.
	 */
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
		// Returns the Vector held by parts itself, so changes to it change the item's commands.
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
		parts.stateListener = l;
	}

	@Override
	public View getView()
	{
		// The field is its own view, so the form adds this layout directly.
		return this;
	}
}
