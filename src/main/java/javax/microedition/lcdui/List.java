/*
 * Keeps list rows as ItemData in a Vector and shows them in a dialog as a ListView or, for type 5,
 * an ExpandableListView with its adapter. Mutators change rows, the selection or the commands,
 * then call sync, which queues at most one refresh on the UI thread once getDialog has built the
 * views. refresh snapshots the rows and rebuilds the adapter from them. Taps go through tapped,
 * long presses through itemCommands, and the bottom button and the chooser send their choice
 * through fire to the one CommandListener.
 */
package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.DisplayManager;
import unnamed.Displayable;
import unnamed.ExpandableItemAdapter;
import unnamed.Icon;
import unnamed.ItemAdapter;
import unnamed.ItemData;
import unnamed.Font;
import unnamed.TextValue;

/**
 * A list of rows shown as dialog 0. Type 3 (implicit), 0 and 5 send the select command when a row
 * is tapped, type 1 (exclusive) only after setSelectType(1). Type 5 groups rows under their
 * ItemData.parent and reports a row by its ItemData.index. A long press offers the row's own
 * commands, the button below the list the list's commands, the back key its BACK/CANCEL/EXIT.
 */
public class List implements Displayable
{
	/**
	 * The shared default select command; removeCommand falls back to it, and setSelectCommand does
	 * not add it to the button's commands.
	 */
	public static final Command SELECT_COMMAND = new Command("", 1, 0);

	private final String title;
	private final int type;
	private final Vector rows = new Vector();
	private final Vector commands = new Vector();
	private CommandListener listener;
	private Command selectCommand = SELECT_COMMAND;
	private int selectType;
	/**
	 * -1 means no selection; for type 5 this holds a row's ItemData.index, for other types its
	 * position.
	 */
	private int selected = -1;
	private TextValue ticker;
	/**
	 * True while a refresh is queued but has not started, so a burst of changes causes a single
	 * refresh.
	 */
	private boolean syncPending;
	private Dialog dialog;
	private LinearLayout root;
	private TextView tickerView;
	private ListView listView;
	private ExpandableListView groupView;
	private ItemAdapter adapter;
	private ExpandableItemAdapter groups;
	private Button button;

	public List(String title, int type)
	{
		this.title = title;
		this.type = type;
	}

	public List(String title, int type, String[] texts, Icon[] icons)
	{
		this(title, type);
		for (int i = 0; i < texts.length; i++)
		{
			append(texts[i], icons != null && i < icons.length ? icons[i] : null);
		}
	}

	public int append(String text, Icon icon)
	{
		return append(new ItemData(text, icon));
	}

	/** Adds a row; returns its position. */
	public int append(ItemData data)
	{
		rows.addElement(data);
		// An exclusive list (type 1) selects its first row on the first append, so it has a
		// selection whenever it has rows.
		if (selected < 0 && type == 1)
		{
			selected = 0;
		}
		sync();
		return rows.size() - 1;
	}

	public void insertItem(int i, String text, Icon icon)
	{
		rows.insertElementAt(new ItemData(text, icon), i);
		sync();
	}

	public void set(int i, String text, Icon icon)
	{
		ItemData data = (ItemData) rows.elementAt(i);
		data.text = text;
		data.image = icon;
		sync();
	}

	public void delete(int i, boolean refresh)
	{
		rows.removeElementAt(i);
		// Keeps the selection inside the list. For example, with 3 rows and row 2 selected,
		// deleting any row leaves 2 rows and selects row 1; deleting the last row gives -1.
		if (selected >= rows.size())
		{
			selected = rows.size() - 1;
		}
		// With refresh false, the views keep showing the removed row until the next sync.
		if (refresh)
		{
			sync();
		}
	}

	public void clear()
	{
		deleteAll();
	}

	public void deleteAll()
	{
		rows.removeAllElements();
		selected = -1;
		sync();
	}

	public int size()
	{
		return rows.size();
	}

	/** The text of row i; in an expandable list i is the row's index. */
	public String getString(int i)
	{
		if (type == 5)
		{
			// Expandable rows are found by linear search on ItemData.index; if no row has that
			// index, null is returned.
			for (int r = 0; r < rows.size(); r++)
			{
				if (((ItemData) rows.elementAt(r)).index == i)
				{
					return ((ItemData) rows.elementAt(r)).text;
				}
			}
			return null;
		}
		return ((ItemData) rows.elementAt(i)).text;
	}

	/** Rows keep the text size of the list's row layouts. */
	public void setItemFont(int i, Font font)
	{
	}

	public int getSelectedIndex()
	{
		return selected;
	}

	public void setSelectedIndex(int i, boolean on)
	{
		if (on)
		{
			selected = i;
			sync();
		}
	}

	/** 1: a tap on a row sends the select command, whatever the list's type. */
	public void setSelectType(int selectType)
	{
		this.selectType = selectType;
	}

	/** True for an expandable list of groups. */
	public boolean isExpandable()
	{
		return type == 5;
	}

	@Override
	public void addCommand(Command c)
	{
		ScreenParts.addCommand(commands, c);
		sync();
	}

	public void addMenuCommand(Command c)
	{
		addCommand(c);
	}

	public void removeCommand(Command c)
	{
		commands.removeElement(c);
		// If the removed command was the select command, taps send the default select command from
		// then on.
		if (selectCommand == c)
		{
			selectCommand = SELECT_COMMAND;
		}
		sync();
	}

	public void setSelectCommand(Command c)
	{
		selectCommand = c;
		// Passing null leaves no select command, so tapped then only changes the selection.
		if (c != null && c != SELECT_COMMAND)
		{
			addCommand(c);
		}
	}

	@Override
	public void setCommandListener(CommandListener l)
	{
		listener = l;
	}

	@Override
	public void setTicker(TextValue t)
	{
		ticker = t;
		sync();
	}

	@Override
	public int getWidth()
	{
		return ScreenParts.width(root);
	}

	public void show()
	{
		DisplayManager.instance.setCurrent(this);
	}

	/** Leaves this list for the screen beneath it. */
	public void hide()
	{
		ScreenParts.hide();
	}

	@Override
	public void dismiss()
	{
		ScreenParts.dismiss(dialog);
	}

	@Override
	public boolean isShown()
	{
		return dialog != null && dialog.isShowing();
	}

	@Override
	public Object getView()
	{
		return root;
	}

	/** Builds the dialog on first use; runs on the UI thread. */
	@Override
	public Object getDialog()
	{
		if (dialog == null)
		{
			dialog = new Dialog(MIDlet.app);
			root = new LinearLayout(MIDlet.app);
			root.setOrientation(LinearLayout.VERTICAL);
			tickerView = new TextView(MIDlet.app);
			root.addView(tickerView);
			LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
			if (type == 5)
			{
				groupView = new ExpandableListView(MIDlet.app);
				groups = new ExpandableItemAdapter(MIDlet.app, groupView);
				groupView.setAdapter(groups);
				groupView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
				{
					public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id)
					{
						tapped((int) id);
						return true;
					}
				});
				groupView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
				{
					public boolean onGroupClick(ExpandableListView parent, View v, int group, long id)
					{
						// Any group tap selects the group. When it has children, returning false
						// lets the ExpandableListView expand or collapse it, and no command is
						// sent.
						selected = (int) id;
						if (groups.getChildrenCount(group) > 0)
						{
							return false;
						}
						tapped((int) id);
						return true;
					}
				});
				groupView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
					{
						// The flat position is unpacked into group and child; the child is -1 when
						// a group row was pressed, so the group's id is used.
						long pos = groupView.getExpandableListPosition(position);
						int group = ExpandableListView.getPackedPositionGroup(pos);
						int child = ExpandableListView.getPackedPositionChild(pos);
						long rowId = child >= 0 ? groups.getChildId(group, child) : groups.getGroupId(group);
						// indexOf turns the adapter id back into a position in rows for
						// itemCommands, and it also moves the selection to that row.
						return itemCommands(indexOf((int) rowId));
					}
				});
				root.addView(groupView, fill);
			}
			else
			{
				listView = new ListView(MIDlet.app);
				adapter = new ItemAdapter(MIDlet.app, listView);
				listView.setAdapter(adapter);
				// Only an exclusive list shows a checked row; the other types have no choice mode.
				listView.setChoiceMode(type == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView parent, View v, int position, long id)
					{
						tapped(position);
					}
				});
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
					{
						// A long press also moves the selection, even when the row has no commands
						// of its own.
						selected = position;
						return itemCommands(position);
					}
				});
				root.addView(listView, fill);
			}
			button = new Button(MIDlet.app);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// A single command is sent at once; with more, a chooser lists them.
					if (commands.size() == 1)
					{
						fire((Command) commands.elementAt(0));
					}
					else
					{
						choose(commands);
					}
				}
			});
			root.addView(button);
			dialog.setContentView(root);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface d, int code, KeyEvent e)
				{
					if (code != KeyEvent.KEYCODE_BACK)
					{
						return false;
					}
					if (e.getAction() == KeyEvent.ACTION_UP)
					{
						ScreenParts.fireBack(commands, listener, List.this);
					}
					return true;
				}
			});
			refresh();
		}
		return dialog;
	}

	/** A tap on the row reported as i: it becomes the selection, and may send the select command. */
	private void tapped(int i)
	{
		selected = i;
		// An exclusive list (type 1) sends the select command only after setSelectType(1). For
		// example, in type 1 with select type 0, a tap only updates selected.
		if ((type != 1 || selectType == 1) && selectCommand != null)
		{
			fire(selectCommand);
		}
	}

	private int indexOf(int index)
	{
		for (int r = 0; r < rows.size(); r++)
		{
			if (((ItemData) rows.elementAt(r)).index == index)
			{
				selected = index;
				return r;
			}
		}
		return -1;
	}

	/** Offers the commands of row r; false when it has none. */
	private boolean itemCommands(int r)
	{
		// A row id that indexOf did not find arrives here as -1 and is turned down, so the long
		// press is not consumed.
		if (r < 0 || r >= rows.size())
		{
			return false;
		}
		Command[] own = ((ItemData) rows.elementAt(r)).commands;
		if (own == null || own.length == 0)
		{
			return false;
		}
		Vector v = new Vector();
		for (int i = 0; i < own.length; i++)
		{
			v.addElement(own[i]);
		}
		choose(v);
		return true;
	}

	private void choose(final Vector choice)
	{
		new AlertDialog.Builder(MIDlet.app).setTitle(title).setItems(ScreenParts.texts(choice), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int which)
			{
				fire((Command) choice.elementAt(which));
			}
		}).show();
	}

	private void fire(Command c)
	{
		if (listener != null)
		{
			listener.onCommand(c, this);
		}
	}

	/** Brings the dialog in line with title, ticker, rows, selection and commands. */
	private void refresh()
	{
		// The flag is cleared before the state is read, so a change made while this runs queues
		// another refresh rather than being lost.
		syncPending = false;
		dialog.setTitle(title);
		ScreenParts.showTicker(tickerView, ticker);
		Object[] snapshot;
		// Vector locks on itself, so holding that lock while copying gives a consistent snapshot
		// even if another thread is appending rows.
		synchronized (rows)
		{
			snapshot = rows.toArray();
		}
		if (groups != null)
		{
			groups.clearItems();
			for (int i = 0; i < snapshot.length; i++)
			{
				groups.addItem((ItemData) snapshot[i]);
			}
		}
		else
		{
			adapter.clear();
			for (int i = 0; i < snapshot.length; i++)
			{
				adapter.addItemData((ItemData) snapshot[i]);
			}
			// The selection is applied only to the plain list; for type 5 it stays only in the
			// selected field.
			if (selected >= 0 && selected < snapshot.length)
			{
				listView.setSelection(selected);
				if (type == 1)
				{
					listView.setItemChecked(selected, true);
				}
			}
		}
		ScreenParts.showButton(button, commands);
	}

	private synchronized void sync()
	{
		// Does nothing until getDialog has built the views, whose own refresh shows the state so
		// far; synchronized so that two threads cannot both queue a refresh.
		if (dialog != null && !syncPending)
		{
			syncPending = true;
			ScreenParts.onUiThread(new Runnable()
			{
				public void run()
				{
					refresh();
				}
			});
		}
	}
}
