package javax.microedition.lcdui;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import unnamed.ItemListener;
import unnamed.Font;
import unnamed.StringItemClickListener;

/**
 * A read-only text of a Form, shown as its label followed by the text; with commands a click
 * sends the first one to the item's listener, and a long press offers them all.
 */
public class StringItem extends Item
{
	private String text;
	private Font font;
	private int textColor;
	private TextView view;

	public StringItem(String label, String text)
	{
		super(label);
		this.text = text;
	}

	public void setText(String text)
	{
		this.text = text;
		update();
	}

	public void setFont(Font font)
	{
		this.font = font;
		update();
	}

	/** The colour of the text, with its alpha byte. */
	public void setTextColor(int argb)
	{
		textColor = argb;
		update();
	}

	@Override
	public void setLabel(String label)
	{
		this.label = label;
		update();
	}

	/** The view, made on first use on the UI thread. */
	@Override
	public View getView()
	{
		if (view == null)
		{
			view = new TextView(MIDlet.getApp());
			view.setOnClickListener(new StringItemClickListener(this));
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View v)
				{
					if (parts.commands.isEmpty())
					{
						return false;
					}
					parts.offer(StringItem.this);
					return true;
				}
			});
			refresh();
		}
		return view;
	}

	private void refresh()
	{
		String s = text != null ? text : "";
		view.setText(label != null && label.length() > 0 ? label + " " + s : s);
		if (font != null)
		{
			view.setTypeface(font.getPaint().getTypeface());
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getPaint().getTextSize());
		}
		if (textColor != 0)
		{
			view.setTextColor(textColor);
		}
	}

	private void update()
	{
		if (view != null)
		{
			view.post(new Runnable()
			{
				public void run()
				{
					refresh();
				}
			});
		}
	}
}
