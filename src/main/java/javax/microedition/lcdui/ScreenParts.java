package javax.microedition.lcdui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.DisplayManager;
import unnamed.Displayable;
import unnamed.TextValue;

/**
 * What the screens do alike with their commands, their dialog and the UI thread.
 */
final class ScreenParts
{
	/** Puts c among the commands, ordered by their priority, unless it is there already. */
	static void addCommand(Vector commands, Command c)
	{
		synchronized (commands)
		{
			if (!commands.contains(c))
			{
				int i = 0;
				while (i < commands.size() && ((Command) commands.elementAt(i)).getPriority() <= c.getPriority())
				{
					i++;
				}
				commands.insertElementAt(c, i);
			}
		}
	}

	/** The first BACK, CANCEL or EXIT command, which the back key fires; null if there is none. */
	static Command backCommand(Vector commands)
	{
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = (Command) commands.elementAt(i);
			int type = c.getCommandType();
			if (type == 2 || type == 3 || type == 7)
			{
				return c;
			}
		}
		return null;
	}

	/** Sends the back command to the listener; false when there is no command or no listener. */
	static boolean fireBack(Vector commands, CommandListener listener, Displayable screen)
	{
		Command c = backCommand(commands);
		if (c == null || listener == null)
		{
			return false;
		}
		listener.onCommand(c, screen);
		return true;
	}

	/** The texts of the commands, for a chooser. */
	static String[] texts(Vector commands)
	{
		String[] texts = new String[commands.size()];
		for (int i = 0; i < texts.length; i++)
		{
			texts[i] = ((Command) commands.elementAt(i)).getText();
		}
		return texts;
	}

	/** The one button for the commands: the command itself when there is one, else the menu. */
	static void showButton(Button button, Vector commands)
	{
		int n = commands.size();
		button.setText(n == 1 ? ((Command) commands.elementAt(0)).getText() : "Men\u00fc");
		button.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
	}

	/** The ticker above the screen's content, hidden without one. */
	static void showTicker(TextView view, TextValue ticker)
	{
		view.setText(ticker != null ? ticker.toString() : "");
		view.setVisibility(ticker != null ? View.VISIBLE : View.GONE);
	}

	/** The width of the screen's view once it is laid out, else the display's. */
	static int width(View view)
	{
		return view != null && view.getWidth() > 0 ? view.getWidth() : DisplayManager.instance.getDisplayWidth(0);
	}

	/** Leaves a screen for the one beneath it. */
	static void hide()
	{
		View under = MIDlet.app.getCurrentFocus();
		DisplayManager.instance.setCurrent(under instanceof Displayable ? (Displayable) under : null);
	}

	static void dismiss(final Dialog dialog)
	{
		if (dialog != null)
		{
			onUiThread(new Runnable()
			{
				public void run()
				{
					dialog.dismiss();
				}
			});
		}
	}

	/** Runs r at once on the UI thread, else posts it to the activity. */
	static void onUiThread(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			r.run();
		}
		else
		{
			MIDlet.app.runOnUiThread(r);
		}
	}
}
