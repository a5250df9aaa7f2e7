package javax.microedition.lcdui;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.AlertType;
import unnamed.AlertListener;
import unnamed.AlertTimeout;
import unnamed.AlertView;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.Icon;
import unnamed.TextValue;

/**
 * A message shown as dialog 0 with its commands as buttons. With a timeout (ms; -2 forever) it
 * goes away by itself and the display returns to the screen before it.
 */
public class Alert implements Displayable
{
	private final String title;
	private final String text;
	private final Icon image;
	private final AlertType kind;
	private final Vector commands = new Vector();
	private CommandListener listener;
	private int timeout = -2;
	private boolean chosen;
	private boolean replaced;
	private AlertView dialog;

	public Alert(String title, String text, Icon image, AlertType kind)
	{
		this.title = title;
		this.text = text;
		this.image = image;
		this.kind = kind;
		listener = new AlertListener(this);
	}

	/**
	 * True once a command was chosen (its listener decides what comes next) or another screen
	 * replaced the alert.
	 */
	public static boolean isDone(Alert a)
	{
		return a.chosen || a.replaced;
	}

	public static int getTimeout(Alert a)
	{
		return a.timeout;
	}

	@Override
	public void addCommand(Command c)
	{
		if (!commands.contains(c))
		{
			commands.addElement(c);
		}
	}

	@Override
	public void setCommandListener(CommandListener l)
	{
		listener = l;
	}

	public void setTimeout(int ms)
	{
		timeout = ms;
	}

	/** An alert shows no ticker. */
	@Override
	public void setTicker(TextValue t)
	{
	}

	@Override
	public int getWidth()
	{
		return ScreenParts.width(dialog != null ? dialog.getWindow().getDecorView() : null);
	}

	/** The display replaces the alert by another screen. */
	@Override
	public void dismiss()
	{
		if (dialog != null)
		{
			replaced = true;
			dialog.dismiss();
		}
	}

	@Override
	public boolean isShown()
	{
		return dialog != null && dialog.isShowing();
	}

	@Override
	public Object getView()
	{
		return null;
	}

	/** Builds the dialog on first use; runs on the UI thread. */
	@Override
	public Object getDialog()
	{
		if (dialog == null)
		{
			dialog = new AlertView(this, title);
			dialog.setMessage(text);
			if (image != null)
			{
				dialog.setIcon(new BitmapDrawable(MIDlet.app.getResources(), image.bitmap));
			}
			else if (kind == AlertType.INFO)
			{
				dialog.setIcon(android.R.drawable.ic_dialog_info);
			}
			int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
			for (int i = 0; i < commands.size() && i < which.length; i++)
			{
				final Command c = (Command) commands.elementAt(i);
				dialog.setButton(which[i], c.getText(), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int w)
					{
						fire(c);
					}
				});
			}
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface d, int code, KeyEvent e)
				{
					if (code != KeyEvent.KEYCODE_BACK)
					{
						return false;
					}
					Command c = ScreenParts.backCommand(commands);
					if (e.getAction() == KeyEvent.ACTION_UP && c != null)
					{
						fire(c);
						dialog.dismiss();
					}
					return true;
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				public void onShow(DialogInterface d)
				{
					chosen = false;
					replaced = false;
					if (timeout > 0)
					{
						new AlertTimeout(Alert.this, timeout).start();
					}
				}
			});
		}
		return dialog;
	}

	private void fire(Command c)
	{
		chosen = true;
		if (listener != null)
		{
			listener.onCommand(c, this);
		}
	}
}
