/*
 * Builds a MIDP-style choice item from Android widgets: a label, a RadioGroup of radio buttons or
 * check boxes, and for type 4 a Spinner fed by an ItemAdapter. Entry texts live in a Vector that
 * is updated at once on the calling thread, while widget changes go through ItemParts.onUiThread,
 * so size and getString can run ahead of the views. Whether adapter is null picks the path in each
 * method: the spinner path keeps the selection in selected, the button path reads it from the
 * checked states.
 */
package javax.microedition.lcdui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.ChoiceGroupCheckListener;
import unnamed.ChoiceGroupClickListener;
import unnamed.ChoiceGroupListener;
import unnamed.ChoiceGroupLongClickListener;
import unnamed.Command;
import unnamed.FormItem;
import unnamed.Icon;
import unnamed.ItemAdapter;
import unnamed.ItemListener;
import unnamed.ItemStateListener;

/**
 * A choice in a Form: type 1 radio buttons (one choice), 2 check boxes (any number), 4 a spinner.
 */
public class ChoiceGroup extends LinearLayout implements FormItem
{
	/** The form this group is in. */
	public Form form;
	/**
	 * 1 radio buttons, 2 check boxes, 4 spinner; any other value also gives radio buttons, since
	 * append only tests for 2.
	 */
	private final int type;
	private final TextView labelView;
	private final RadioGroup buttons;
	private Spinner spinner;
	private ItemAdapter adapter;
	private final Vector texts = new Vector();
	/**
	 * Used by the spinner path; the button path ignores it apart from the static accessors.
	 */
	private int selected;
	private String label;
	private int layout;
	/**
	 * 0 means no colour was set, and new buttons keep their default text colour.
	 */
	private int color;
	private final ItemParts parts = new ItemParts();

	public ChoiceGroup(String label, int type)
	{
		super(MIDlet.getApp());
		this.type = type;
		setOrientation(VERTICAL);
		labelView = new TextView(getContext());
		addView(labelView);
		setLabel(label);
		// Also added, empty, for the spinner type, so the button loops find no children there.
		buttons = new RadioGroup(getContext());
		addView(buttons);
		if (type == 4)
		{
			spinner = new Spinner(getContext());
			adapter = new ItemAdapter(getContext(), this);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new ChoiceGroupListener(this));
			spinner.setOnLongClickListener(new ChoiceGroupLongClickListener(this));
			addView(spinner);
		}
	}

	public ChoiceGroup(String label, int type, String[] texts, Icon[] icons)
	{
		this(label, type);
		for (int i = 0; i < texts.length; i++)
		{
			// When icons is given it needs at least as many entries as texts.
			append(texts[i], icons != null ? icons[i] : null);
		}
	}

	public static int getSelected(ChoiceGroup g)
	{
		return g.selected;
	}

	public static void setSelected(ChoiceGroup g, int i)
	{
		g.selected = i;
	}

	public int append(final String text, final Icon icon)
	{
		texts.addElement(text);
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				if (adapter != null)
				{
					adapter.addItem(text, icon);
				}
				else
				{
					CompoundButton button = type == 2 ? new CheckBox(getContext()) : new RadioButton(getContext());
					// RadioGroup tracks the checked radio button by id, so each button needs a
					// unique id for the choice to stay exclusive.
					button.setId(View.generateViewId());
					button.setOnCheckedChangeListener(new ChoiceGroupCheckListener(ChoiceGroup.this));
					button.setOnClickListener(new ChoiceGroupClickListener(ChoiceGroup.this));
					button.setOnLongClickListener(new ChoiceGroupLongClickListener(ChoiceGroup.this));
					// A colour set by setColor before this entry was added still applies to it.
					if (color != 0)
					{
						button.setTextColor(color);
					}
					buttons.addView(button);
					show(button, text, icon);
					// Like a MIDP exclusive choice, one entry is always chosen: the first at start.
					if (type == 1 && buttons.getChildCount() == 1)
					{
						button.setChecked(true);
					}
				}
			}
		});
		// The index comes from texts, already updated, so it is right even before the widget
		// exists.
		return texts.size() - 1;
	}

	public void set(final int i, final String text, final Icon icon)
	{
		// Vector.setElementAt throws for an index outside the entries.
		texts.setElementAt(text, i);
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				if (adapter != null)
				{
					adapter.updateItem(i, text, icon);
				}
				else
				{
					show((CompoundButton) buttons.getChildAt(i), text, icon);
				}
			}
		});
	}

	private void show(CompoundButton button, String text, Icon icon)
	{
		button.setText(text);
		button.setCompoundDrawablesWithIntrinsicBounds(icon != null ? new BitmapDrawable(getResources(), icon.bitmap) : null, null, null, null);
	}

	public void deleteAll()
	{
		texts.removeAllElements();
		// Resets the spinner selection so later entries start with entry 0.
		selected = 0;
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				if (adapter != null)
				{
					adapter.clear();
				}
				buttons.removeAllViews();
			}
		});
	}

	public int size()
	{
		return texts.size();
	}

	public String getString(int i)
	{
		return (String) texts.elementAt(i);
	}

	public int getSelectedIndex()
	{
		if (adapter != null)
		{
			// -1 only when there are no entries; otherwise the stored index.
			return texts.isEmpty() ? -1 : selected;
		}
		// The first checked button wins, so for check boxes this is the lowest checked entry; -1
		// when none is checked.
		for (int i = 0; i < buttons.getChildCount(); i++)
		{
			if (((CompoundButton) buttons.getChildAt(i)).isChecked())
			{
				return i;
			}
		}
		return -1;
	}

	public void setSelectedIndex(final int i, final boolean on)
	{
		if (adapter != null)
		{
			// Turning an entry off has no spinner equivalent and is ignored.
			if (on)
			{
				selected = i;
			}
		}
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				if (adapter != null)
				{
					if (on)
					{
						spinner.setSelection(i);
					}
				}
				else
				{
					((CompoundButton) buttons.getChildAt(i)).setChecked(on);
				}
			}
		});
	}

	public boolean isSelected(int i)
	{
		if (adapter != null)
		{
			return i == selected;
		}
		// The bounds check covers entries whose button is not built yet.
		return i < buttons.getChildCount() && ((CompoundButton) buttons.getChildAt(i)).isChecked();
	}

	/** Fills flags with the selection of each entry; returns how many are selected. */
	public int getSelectedFlags(boolean[] flags)
	{
		int n = 0;
		// Stops at the shorter of flags and entries: flags of length 5 with 3 entries fills
		// flags[0] to flags[2] and leaves the rest unchanged.
		for (int i = 0; i < flags.length && i < size(); i++)
		{
			flags[i] = isSelected(i);
			if (flags[i])
			{
				n++;
			}
		}
		return n;
	}

	/** The text colour of the entries. */
	public void setColor(final int argb)
	{
		color = argb;
		ItemParts.onUiThread(this, new Runnable()
		{
			public void run()
			{
				if (adapter != null)
				{
					adapter.setDefaultTextColor(argb);
				}
				for (int i = 0; i < buttons.getChildCount(); i++)
				{
					((CompoundButton) buttons.getChildAt(i)).setTextColor(argb);
				}
			}
		});
	}

	/** Tells the form's item state listener that the choice changed. */
	public void notifyStateChanged()
	{
		parts.changed(this);
	}

	public int getLayout()
	{
		return layout;
	}

	@Override
	public void setLayout(int layout)
	{
		this.layout = layout;
	}

	@Override
	public void setLabel(final String label)
	{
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
		parts.stateListener = l;
	}

	@Override
	public View getView()
	{
		return this;
	}
}
