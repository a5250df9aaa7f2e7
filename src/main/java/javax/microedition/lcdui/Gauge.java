/*
 * Shows a labelled horizontal ProgressBar for a Form. The value, maximum and label live in fields;
 * getView builds the views once and fills them through refresh. Later setters post refresh to the
 * view, so the widgets are only touched on its thread, and setters called before getView just wait
 * for it.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import javax.microedition.midlet.MIDlet;


/**
 * A progress bar of a Form with its label; value and maximum may be set from any thread.
 */
public class Gauge extends Item
{
	private int maxValue;
	private int value;
	private LinearLayout view;
	private TextView labelView;
	private ProgressBar bar;

	public Gauge(String label, boolean interactive, int maxValue, int initialValue)
	{
		super(label);
		this.maxValue = maxValue;
		this.value = initialValue;
	}

	/** Sets the value. */
	public void setValue(int v)
	{
		value = v;
		update();
	}

	/** Sets the maximum value. */
	public void setMaxValue(int max)
	{
		maxValue = max;
		update();
	}

	@Override
	public void setLabel(String label)
	{
		this.label = label;
		update();
	}

	@Override
	public View getView()
	{
		if (view == null)
		{
			view = new LinearLayout(MIDlet.getApp());
			view.setOrientation(LinearLayout.VERTICAL);
			labelView = new TextView(MIDlet.getApp());
			view.addView(labelView);
			// The horizontal progress style gives a determinate bar that uses setMax and
			// setProgress.
			bar = new ProgressBar(MIDlet.getApp(), null, android.R.attr.progressBarStyleHorizontal);
			view.addView(bar);
			refresh();
		}
		return view;
	}

	private void refresh()
	{
		ItemParts.showLabel(labelView, label);
		// The maximum is set before the progress, so a new value above the old maximum is not cut
		// back to that old maximum.
		bar.setMax(maxValue);
		bar.setProgress(value);
	}

	private void update()
	{
		// Until getView has run there are no widgets, and getView's own refresh will show the
		// stored values.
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
