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
 * A Form item that draws itself. The letter callbacks (a(Graphics,int,int) paint, b(int) key,
 * a(int,int) press) fall back to the MIDP-named ones, so a subclass may override either set.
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
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected void a(Graphics g, int w, int h)
	{
		paint(g, w, h);
	}

	protected void paint(Graphics g, int w, int h)
	{
	}

	protected void b(int keyCode)
	{
		keyPressed(keyCode);
	}

	protected void keyPressed(int keyCode)
	{
	}

	protected void a(int x, int y)
	{
		pointerPressed(x, y);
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
	protected boolean a(int dir, int viewportWidth, int viewportHeight, int[] visRect)
	{
		return false;
	}

	/** The focus left the item. */
	protected void a()
	{
	}

	/** Requests a repaint. */
	public void b()
	{
		postInvalidate();
	}

	public void repaint()
	{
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
		a(new Graphics(canvas, getWidth(), getHeight()), getWidth(), getHeight());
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
			a(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(x, y);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event)
	{
		int key = Canvas.keyCode(code, event);
		if (key == 0)
		{
			return super.onKeyDown(code, event);
		}
		if (key >= -4 && key <= -1)
		{
			int[] visRect = new int[] { 0, 0, getWidth(), getHeight() };
			if (a(Canvas.gameAction(key), getWidth(), getHeight(), visRect))
			{
				return true;
			}
			// Not used inside: the item still sees the key, and the focus may move on.
			b(key);
			return super.onKeyDown(code, event);
		}
		b(key);
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gained, int direction, Rect previous)
	{
		super.onFocusChanged(gained, direction, previous);
		if (!gained)
		{
			a();
		}
	}
}
