package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.FormItem;
import unnamed.ItemListener;
import unnamed.ItemStateListener;

/**
 * What the Form items keep alike: their item commands with the listener for them, and the
 * listener that hears of their changes.
 */
final class ItemParts
{
	final Vector commands = new Vector();
	ItemListener commandListener;
	ItemStateListener stateListener;

	void addCommand(Command c)
	{
		if (!commands.contains(c))
		{
			commands.addElement(c);
		}
	}

	/** Offers the item's commands in a chooser; the one chosen goes to the item's command listener. */
	void offer(final FormItem item)
	{
		new AlertDialog.Builder(MIDlet.app).setTitle(item.getLabel()).setItems(ScreenParts.texts(commands), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int which)
			{
				if (commandListener != null)
				{
					commandListener.onCommand((Command) commands.elementAt(which), item);
				}
			}
		}).show();
	}

	/** Tells the item state listener that the item changed. */
	void changed(FormItem item)
	{
		if (stateListener != null)
		{
			stateListener.onItemChanged(item);
		}
	}

	/** Shows the label in its view, hidden while it is empty. */
	static void showLabel(TextView view, String label)
	{
		view.setText(label);
		view.setVisibility(label != null && label.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/** Changes the views at once on the UI thread or before they are shown, else posts it there. */
	static void onUiThread(View view, Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper() || !view.isAttachedToWindow())
		{
			r.run();
		}
		else
		{
			view.post(r);
		}
	}
}
