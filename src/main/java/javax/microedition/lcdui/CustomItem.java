/*
 * Adapts a MIDP-style custom item to an Android View that the Form places directly in its column.
 * Android callbacks are turned into the MIDP hooks that subclasses override: onDraw wraps the
 * canvas in a Graphics for paint, and touch events become pointerPressed, pointerDragged and
 * pointerReleased. Keys are mapped through Canvas; keys in the range -4 to -1 are offered to
 * traverse before keyPressed. Losing focus calls traverseOut, and the preferred size set by
 * setPreferredSize drives onMeasure.
 */
package javax.microedition.lcdui;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Command;
import unnamed.FormItem;
import unnamed.Graphics;
import unnamed.ItemListener;
import unnamed.ItemStateListener;

/**
 * A Form item that draws itself through paint(Graphics,int,int) and hears keys and the pointer
 * through the MIDP callbacks.
 */
public abstract class CustomItem extends View implements FormItem
{
	private String label;
	private int prefWidth;
	private int prefHeight;
	private final ItemParts parts = new ItemParts();

	protected CustomItem(String label)
	{
		super(MIDlet.getApp());
		this.label = label;
		// Being focusable in touch mode lets the requestFocus in onTouchEvent take focus on a tap,
		// so Form can find this item as the focused one.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected void paint(Graphics g, int w, int h)
	{
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	/** Traversal inside the item in direction dir (a game action); true if it moved. */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect)
	{
		return false;
	}

	/** The focus left the item. */
	protected void traverseOut()
	{
	}

	/** Requests a repaint. */
	public void repaint()
	{
		// postInvalidate is the thread-safe form of invalidate, so repaint may be called from the
		// MIDlet's own threads.
		postInvalidate();
	}

	public int getGameAction(int keyCode)
	{
		return Canvas.gameAction(keyCode);
	}

	public void setPreferredSize(int w, int h)
	{
		prefWidth = w;
		prefHeight = h;
		// The new size is stored at once, but requestLayout is posted to the view's thread because
		// this may be called from any thread.
		post(new Runnable()
		{
			public void run()
			{
				requestLayout();
			}
		});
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

	/** Reports nothing: a custom item changes what it shows itself. */
	@Override
	public void setItemStateListener(ItemStateListener l)
	{
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public void setLayout(int layout)
	{
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		// The preference counts only when both sides are positive; resolveSize then fits each one
		// to the parent's spec. For example, a preferred width of 300 under an AT_MOST 240 spec
		// measures as 240.
		if (prefWidth > 0 && prefHeight > 0)
		{
			setMeasuredDimension(resolveSize(prefWidth, widthSpec), resolveSize(prefHeight, heightSpec));
		}
		else
		{
			super.onMeasure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		// A new Graphics wraps each frame's canvas, so paint always receives the current width and
		// height.
		paint(new Graphics(canvas, getWidth(), getHeight()), getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int x = (int) e.getX();
		int y = (int) e.getY();
		switch (e.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(x, y);
			break;
		}
		// The gesture is always consumed so that the following MOVE and UP events keep coming to
		// this view.
		return true;
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event)
	{
		int key = Canvas.keyCode(code, event);
		// A result of 0 means Canvas has no MIDP code for this key, so Android's default handling
		// runs.
		if (key == 0)
		{
			return super.onKeyDown(code, event);
		}
		if (key >= -4 && key <= -1)
		{
			// The visible rectangle passed to traverse is the whole item, as x, y, width and
			// height.
			int[] visRect = new int[] { 0, 0, getWidth(), getHeight() };
			if (traverse(Canvas.gameAction(key), getWidth(), getHeight(), visRect))
			{
				return true;
			}
			// Not used inside: the item still sees the key, and the focus may move on.
			keyPressed(key);
			return super.onKeyDown(code, event);
		}
		// Any other mapped key goes only to keyPressed and is consumed, so it never moves focus.
		keyPressed(key);
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gained, int direction, Rect previous)
	{
		super.onFocusChanged(gained, direction, previous);
		// Only a loss of focus is reported; gaining focus calls nothing.
		if (!gained)
		{
			traverseOut();
		}
	}
}
