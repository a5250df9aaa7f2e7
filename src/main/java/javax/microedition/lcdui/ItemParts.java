package javax.microedition.lcdui;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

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
	static void ui(View view, Runnable r)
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
