/*
 * Collects FormItems and, once the display asks for the dialog, shows their views in a vertical
 * scroll column under the ticker, with a command button at the bottom. Each mutator changes the
 * Java-side state and then calls update, which queues refresh on the UI thread only after
 * getDialog has built the views. Before that, the refresh at the end of getDialog picks up
 * everything set so far. Commands reach the listener from three places: the button through
 * FormDialogClickListener, the back key through ScreenParts.fireBack, and showCommands, which
 * sends an item's commands to that item's listener instead.
 */
package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.DisplayManager;
import unnamed.Displayable;
import unnamed.FormCommandListener;
import unnamed.FormDialogClickListener;
import unnamed.FormItem;
import unnamed.Icon;
import unnamed.IntPair;
import unnamed.ItemListener;
import unnamed.ItemStateListener;
import unnamed.TextValue;

/**
 * A screen of FormItems, shown as dialog 0: the item views in a scrolling column, the ticker
 * above them, and one button for the commands (the command itself when there is one, else a
 * chooser). The back key fires the form's BACK, CANCEL or EXIT command.
 */
public class Form implements Displayable
{
	private String title;
	private TextValue ticker;
	private Vector items = new Vector();
	private Vector commands = new Vector();
	private CommandListener listener;
	private ItemStateListener itemListener;
	/**
	 * A view chosen by setFocus overrides the dialog's own focus in getCurrentFocus, until
	 * deleteAll clears it.
	 */
	private View focus;
	private Dialog dialog;
	private LinearLayout root;
	private LinearLayout column;
	private TextView tickerView;
	private Button button;

	public Form(String title)
	{
		this.title = title;
		listener = new FormCommandListener(this);
	}

	public static CommandListener getCommandListener(Form f)
	{
		return f.listener;
	}

	public static Vector getCommands(Form f)
	{
		return f.commands;
	}

	@Override
	public void addCommand(Command c)
	{
		ScreenParts.addCommand(commands, c);
		update();
	}

	public void removeCommand(Command c)
	{
		commands.removeElement(c);
		update();
	}

	@Override
	public void setCommandListener(CommandListener l)
	{
		listener = l;
	}

	public int append(FormItem item)
	{
		// ChoiceGroup and TextField get a reference back to this form in their form field; other
		// items are only added.
		if (item instanceof ChoiceGroup)
		{
			((ChoiceGroup) item).form = this;
		}
		else if (item instanceof TextField)
		{
			((TextField) item).form = this;
		}
		if (itemListener != null)
		{
			// Items appended after setItemStateListener get the same listener, matching what that
			// method gives the items already present.
			item.setItemStateListener(itemListener);
		}
		items.addElement(item);
		update();
		// The return value is the new item's position, so the first append returns 0.
		return items.size() - 1;
	}

	public int append(String text)
	{
		return append(new StringItem(null, text));
	}

	public int append(Icon image)
	{
		return append(new ImageItem(null, image, 0, null));
	}

	/** A spacer: an empty line between items. */
	public int append(IntPair spacer)
	{
		return append(new StringItem(null, ""));
	}

	public void deleteAll()
	{
		items.removeAllElements();
		focus = null;
		update();
	}

	public int size()
	{
		return items.size();
	}

	public FormItem get(int i)
	{
		return (FormItem) items.elementAt(i);
	}

	public void setItemStateListener(ItemStateListener l)
	{
		itemListener = l;
		for (int i = 0; i < items.size(); i++)
		{
			((FormItem) items.elementAt(i)).setItemStateListener(l);
		}
	}

	public void setTitle(String t)
	{
		title = t;
		update();
	}

	@Override
	public void setTicker(TextValue t)
	{
		ticker = t;
		update();
	}

	public TextValue getTicker()
	{
		return ticker;
	}

	@Override
	public int getWidth()
	{
		return ScreenParts.width(root);
	}

	public int getHeight()
	{
		// Before the root has been laid out, its height is 0 or the root does not exist, so the
		// display height is used instead.
		return root != null && root.getHeight() > 0 ? root.getHeight() : DisplayManager.instance.getDisplayHeight(0);
	}

	/** Shows this form. */
	public void show()
	{
		DisplayManager.instance.setCurrent(this);
	}

	/** Leaves this form for the screen beneath it. */
	public void hide()
	{
		ScreenParts.hide();
	}

	public View getCurrentFocus()
	{
		return focus != null ? focus : (dialog != null ? dialog.getCurrentFocus() : null);
	}

	public void setFocus(View v)
	{
		focus = v;
	}

	/**
	 * Offers the commands of the form and of the focused item in a chooser; an item's command
	 * goes to the item's listener, the form's to the form's listener.
	 */
	public void showCommands()
	{
		final FormItem item = focusedItem();
		final Vector choice = new Vector();
		if (item != null)
		{
			// Item commands go into the list first so that their positions can be separated from
			// the form's commands by itemCount.
			for (int i = 0; i < item.getCommands().size(); i++)
			{
				choice.addElement(item.getCommands().elementAt(i));
			}
		}
		final int itemCount = choice.size();
		for (int i = 0; i < commands.size(); i++)
		{
			choice.addElement(commands.elementAt(i));
		}
		new AlertDialog.Builder(MIDlet.app).setTitle(title).setItems(ScreenParts.texts(choice), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int which)
			{
				Command c = (Command) choice.elementAt(which);
				// For example, with 2 item commands and 3 form commands, choices 0 and 1 go to the
				// item's listener and choices 2 to 4 go to the form's.
				if (which < itemCount)
				{
					ItemListener l = item.getCommandListener();
					if (l != null)
					{
						l.onCommand(c, item);
					}
				}
				else if (listener != null)
				{
					listener.onCommand(c, Form.this);
				}
			}
		}).show();
	}

	private FormItem focusedItem()
	{
		View v = getCurrentFocus();
		// Walks up from the focused view until it meets a view that is itself a FormItem, such as
		// a CustomItem; an item whose getView returns a plain layout is never found this way.
		while (v != null)
		{
			if (v instanceof FormItem)
			{
				return (FormItem) v;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return null;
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
			ScrollView scroll = new ScrollView(MIDlet.app);
			column = new LinearLayout(MIDlet.app);
			column.setOrientation(LinearLayout.VERTICAL);
			scroll.addView(column);
			// Height 0 with weight 1 lets the scroll area take all space left between the ticker
			// and the button.
			root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			button = new Button(MIDlet.app);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The button behaves like a dialog positive button, so the same listener class
					// handles it.
					new FormDialogClickListener(Form.this).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			root.addView(button);
			dialog.setContentView(root);
			// Not cancelable: back never closes the dialog by itself, and the key listener below
			// turns it into a command instead.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface d, int code, KeyEvent e)
				{
					if (code != KeyEvent.KEYCODE_BACK)
					{
						return false;
					}
					// The back key is consumed on both down and up, but fires only on up, so one
					// press sends one command.
					if (e.getAction() == KeyEvent.ACTION_UP)
					{
						ScreenParts.fireBack(commands, listener, Form.this);
					}
					return true;
				}
			});
			refresh();
		}
		return dialog;
	}

	/** Brings the dialog in line with title, ticker, items and commands. */
	private void refresh()
	{
		if (dialog == null)
		{
			return;
		}
		dialog.setTitle(title);
		ScreenParts.showTicker(tickerView, ticker);
		Object[] shown = items.toArray();
		// The column is rebuilt only when its children differ from the item views in count or
		// order; otherwise the existing views stay attached.
		boolean same = shown.length == column.getChildCount();
		for (int i = 0; same && i < shown.length; i++)
		{
			same = column.getChildAt(i) == ((FormItem) shown[i]).getView();
		}
		if (!same)
		{
			column.removeAllViews();
			for (int i = 0; i < shown.length; i++)
			{
				View v = ((FormItem) shown[i]).getView();
				// A view can have only one parent in Android, so it is detached from any earlier
				// parent before being added here.
				if (v.getParent() instanceof ViewGroup)
				{
					((ViewGroup) v.getParent()).removeView(v);
				}
				column.addView(v);
			}
		}
		ScreenParts.showButton(button, commands);
	}

	private void update()
	{
		// With no dialog yet, there is nothing to update; getDialog's own refresh applies the
		// state later.
		if (dialog != null)
		{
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
