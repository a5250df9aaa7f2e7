package javax.microedition.lcdui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.FormItem;
import unnamed.Icon;
import unnamed.ItemListener;
import unnamed.ItemStateListener;

/**
 * An image of a Form beside its label; without an image the alternative text stands in.
 */
public class ImageItem implements FormItem
{
	private String label;
	private final Icon image;
	private final String altText;
	private LinearLayout view;
	private TextView labelView;
	private final ItemParts parts = new ItemParts();

	public ImageItem(String label, Icon image, int layout, String altText)
	{
		this.label = label;
		this.image = image;
		this.altText = altText;
	}

	@Override
	public void setLabel(String label)
	{
		this.label = label;
		if (view != null)
		{
			view.post(new Runnable()
			{
				public void run()
				{
					labelView.setText(ImageItem.this.label);
				}
			});
		}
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

	/** An image does not change by itself, so it has no state to report. */
	@Override
	public void setItemStateListener(ItemStateListener l)
	{
	}

	@Override
	public View getView()
	{
		if (view == null)
		{
			view = new LinearLayout(MIDlet.a());
			view.setOrientation(LinearLayout.HORIZONTAL);
			if (image != null)
			{
				ImageView iv = new ImageView(MIDlet.a());
				iv.setImageBitmap(image.bitmap);
				view.addView(iv);
			}
			labelView = new TextView(MIDlet.a());
			String text = label != null ? label : "";
			labelView.setText(image == null && altText != null ? text + " " + altText : text);
			view.addView(labelView);
		}
		return view;
	}
}
