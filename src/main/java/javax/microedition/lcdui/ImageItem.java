/*
 * Shows an optional image and a label side by side in a horizontal layout built once by getView.
 * When no image is given, the alternative text is appended to the label instead. setLabel posts
 * the new text to the label view once that view exists.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import javax.microedition.midlet.MIDlet;

import unnamed.Icon;

/**
 * An image of a Form beside its label; without an image the alternative text stands in.
 */
public class ImageItem extends Item
{
	private final Icon image;
	private final String altText;
	private LinearLayout view;
	private TextView labelView;

	public ImageItem(String label, Icon image, int layout, String altText)
	{
		super(label);
		this.image = image;
		this.altText = altText;
	}

	@Override
	public void setLabel(String label)
	{
		this.label = label;
		if (view != null)
		{
			// The text is read through ImageItem.this.label when the post runs, so the latest
			// label wins if several calls are queued.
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
	public View getView()
	{
		if (view == null)
		{
			view = new LinearLayout(MIDlet.getApp());
			view.setOrientation(LinearLayout.HORIZONTAL);
			if (image != null)
			{
				ImageView iv = new ImageView(MIDlet.getApp());
				iv.setImageBitmap(image.bitmap);
				view.addView(iv);
			}
			labelView = new TextView(MIDlet.getApp());
			String text = label != null ? label : "";
			// The alternative text is shown only when there is no image. For example, label "Map"
			// with alt text "none" gives "Map none", and a null label gives " none".
			labelView.setText(image == null && altText != null ? text + " " + altText : text);
			view.addView(labelView);
		}
		return view;
	}
}
