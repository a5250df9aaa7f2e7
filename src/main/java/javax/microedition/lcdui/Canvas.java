package javax.microedition.lcdui;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.AlphaGraphics;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.DisplayManager;
import unnamed.Displayable;
import unnamed.FrameLayoutAware;
import unnamed.Graphics;
import unnamed.KeyCodes;
import unnamed.LayerManager;
import unnamed.TextValue;

/**
 * A full-screen View drawn through paint(Graphics). It sits in the FrameLayout container, which is
 * what the display puts on screen (getContentView()); with the frame layout on, further views (a GL
 * map) go under it.
 * Keys and touches arrive as MIDP key codes and pointer calls, its commands in the options menu.
 */
public abstract class Canvas extends View implements Displayable, FrameLayoutAware
{
	public FrameLayout container;
	private boolean frameLayout;
	private boolean fullScreen;
	private Vector commands = new Vector();
	private CommandListener listener;

	public Canvas()
	{
		super(MIDlet.getApp());
		setFocusable(true);
		setFocusableInTouchMode(true);
		container = new FrameLayout(getContext());
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Paints the canvas. */
	protected abstract void paint(Graphics g);

	/** A key was pressed. */
	protected void keyPressed(int keyCode)
	{
	}

	/** A key was released. */
	protected void keyReleased(int keyCode)
	{
	}

	/** A key is held and repeats. */
	protected void keyRepeated(int keyCode)
	{
	}

	/** Pointer pressed, dragged, released. */
	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	/** Two pointers pressed, moved, released. */
	protected void regionPressed(int x0, int y0, int x1, int y1)
	{
	}

	protected void regionDragged(int x0, int y0, int x1, int y1)
	{
	}

	protected void regionReleased(int x0, int y0, int x1, int y1)
	{
	}

	/** The size changed. */
	protected void sizeChanged(int w, int h)
	{
	}

	/** The view the display shows for this canvas. */
	public View getContentView()
	{
		return container;
	}

	/** Requests a repaint. */
	public void repaint()
	{
		postInvalidate();
	}

	public void refresh()
	{
		repaint();
	}

	public void setBounds(int x, int y, int w, int h)
	{
		postInvalidate(x, y, x + w, y + h);
	}

	public void resetState()
	{
		repaint();
	}

	public void start()
	{
		repaint();
	}

	/** Prepares the canvas before it is started; subclasses that need it override it. */
	public void init()
	{
	}

	/** Makes this canvas the current screen. */
	public void show()
	{
		DisplayManager.instance.setCurrent(this);
	}

	public boolean isLargeScreen()
	{
		return DisplayManager.instance != null && DisplayManager.instance.sizeClass >= 3;
	}

	public boolean hasPointerEvents()
	{
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	}

	public boolean supportsPerspective()
	{
		return MIDlet.hasOpenGl();
	}

	/** The game action of a key code: 1 up, 6 down, 2 left, 5 right, 8 fire, else 0. */
	public int getGameAction(int keyCode)
	{
		return gameAction(keyCode);
	}

	static int gameAction(int keyCode)
	{
		switch (keyCode)
		{
		case -1:
		case '2':
			return 1;
		case -2:
		case '8':
			return 6;
		case -3:
		case '4':
			return 2;
		case -4:
		case '6':
			return 5;
		case -5:
		case '5':
			return 8;
		default:
			return 0;
		}
	}

	@Override
	public void addCommand(Command c)
	{
		ScreenParts.addCommand(commands, c);
		updateMenu();
	}

	private void updateMenu()
	{
		MIDlet.app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				MIDlet.app.invalidateOptionsMenu();
			}
		});
	}

	@Override
	public void setCommandListener(CommandListener l)
	{
		listener = l;
	}

	public void setFullScreenMode(boolean full)
	{
		fullScreen = full;
		if (isAttachedToWindow())
		{
			post(new Runnable()
			{
				public void run()
				{
					applyFullScreen();
				}
			});
		}
	}

	private void applyFullScreen()
	{
		if (fullScreen)
		{
			MIDlet.app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			MIDlet.app.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Puts the commands into the options menu; false when there are none. */
	public boolean fillMenu(Menu menu)
	{
		for (int i = 0; i < commands.size(); i++)
		{
			menu.add(0, i, i, ((Command) commands.elementAt(i)).getText());
		}
		return commands.size() > 0;
	}

	/** Sends the command at index i to the listener. */
	public boolean fireCommand(int i)
	{
		if (listener == null || i < 0 || i >= commands.size())
		{
			return false;
		}
		listener.onCommand((Command) commands.elementAt(i), this);
		return true;
	}

	@Override
	public void setFrameLayout(boolean frame)
	{
		frameLayout = frame;
	}

	@Override
	public void addFrame(final Object view)
	{
		if (frameLayout && view instanceof View)
		{
			onUiThread(new Runnable()
			{
				public void run()
				{
					View v = (View) view;
					if (v.getParent() != container)
					{
						if (v.getParent() instanceof ViewGroup)
						{
							((ViewGroup) v.getParent()).removeView(v);
						}
						container.addView(v, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					}
				}
			});
		}
	}

	@Override
	public void removeFrame(final Object view)
	{
		if (view instanceof View)
		{
			onUiThread(new Runnable()
			{
				public void run()
				{
					container.removeView((View) view);
				}
			});
		}
	}

	private void onUiThread(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			r.run();
		}
		else
		{
			container.post(r);
		}
	}

	/** A canvas shows no ticker. */
	@Override
	public void setTicker(TextValue t)
	{
	}

	@Override
	public void dismiss()
	{
	}

	@Override
	public Object getDialog()
	{
		return null;
	}

	@Override
	public Object getView()
	{
		return this;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		applyFullScreen();
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		paint(new AlphaGraphics(canvas, getWidth(), getHeight()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		sizeChanged(w, h);
	}

	/** The MIDP key code of an Android key, 0 if it has none. */
	static int keyCode(int code, KeyEvent event)
	{
		switch (code)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_STAR:
			return KeyCodes.STAR;
		case KeyEvent.KEYCODE_POUND:
			return KeyCodes.POUND;
		case KeyEvent.KEYCODE_SPACE:
			return ' ';
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			return 0;
		default:
			if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9)
			{
				return '0' + code - KeyEvent.KEYCODE_0;
			}
			return event.getUnicodeChar();
		}
	}

	/** MENU reaches the canvas as the left soft key when it has no commands for the menu. */
	private int key(int code, KeyEvent event)
	{
		return code == KeyEvent.KEYCODE_MENU && commands.isEmpty() ? KeyCodes.SOFT_LEFT : keyCode(code, event);
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event)
	{
		if (code == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		int key = key(code, event);
		if (key == 0)
		{
			return super.onKeyDown(code, event);
		}
		if (event.getRepeatCount() > 0)
		{
			keyRepeated(key);
		}
		else
		{
			keyPressed(key);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int code, KeyEvent event)
	{
		if (code == KeyEvent.KEYCODE_BACK)
		{
			// The back key fires the back command; without one it reaches the canvas as a key.
			if (!ScreenParts.fireBack(commands, listener, this))
			{
				keyPressed(LayerManager.KEY_BACK);
			}
			return true;
		}
		int key = key(code, event);
		if (key == 0)
		{
			return super.onKeyUp(code, event);
		}
		keyReleased(key);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int x = (int) e.getX(0);
		int y = (int) e.getY(0);
		switch (e.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			regionPressed(x, y, (int) e.getX(1), (int) e.getY(1));
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() > 1)
			{
				regionDragged(x, y, (int) e.getX(1), (int) e.getY(1));
			}
			else
			{
				pointerDragged(x, y);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			regionReleased(x, y, (int) e.getX(1), (int) e.getY(1));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pointerReleased(x, y);
			break;
		}
		return true;
	}
}
