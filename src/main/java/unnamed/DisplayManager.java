/*
 * Wraps an Android activity so Displayables can be shown on it. The constructor gathers the
 * vibrator, the default display and a screen-dim wake lock, then sorts the screen into a size
 * class. setCurrent records the target and gets run() executed on the UI thread. There a View
 * becomes the activity's content view, and a dialog-backed Displayable is shown through the
 * activity's dialog 0. getInstance reuses the static instance while it belongs to the same MIDlet,
 * otherwise it builds and stores a new one.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public class DisplayManager implements Runnable
{
	public static DisplayManager instance;
	public Display display;
	Vibrator vibrator;
	
	Displayable current;
	Displayable alertReturn;
	
	public int sizeClass;
	
	Activity activity;
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;

	public Toast toast;
	public View contentView;
	public boolean suppressDialog;

	DisplayManager(MIDlet midlet) 
	{
		activity = midlet;

		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();

		powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag");

		DisplayMetrics metrics = midlet.getResources().getDisplayMetrics();
		float density = metrics.density;

		// Only the longer side counts, so portrait and landscape give the same class.
		int longerSide = display.getHeight() > display.getWidth()?display.getHeight() : display.getWidth();
			
		// Worked cases: 320x480 gives longer side 480 and class 2; 1080x1920 at density 3 gives
		// class 4 with scale 3; 800x1280 at density 1.5 gives class 3 with scale 2. Classes 1 and
		// 2 leave DisplayScale untouched.
		if (longerSide < 400)
			sizeClass = 1;
		else if (longerSide < 600)
			sizeClass = 2;
		else if (density > 1.7f && longerSide > 900)
		{
			sizeClass = 4;
			DisplayScale.setScale(3);
		}
		else
		{
			sizeClass = 3;
			DisplayScale.setScale(2);
		}
	}
	
	public static DisplayManager getInstance(MIDlet midlet)
	{
		return instance = (instance != null && instance.activity == midlet) ? instance : new DisplayManager(midlet);
	}

	public int colorForType(int type) 
	{
		switch (type)
		{
		case 1:
			return 0x00ffffff;
		case 2:
			return 0x01000000;
		default:
			return 0x00000000;
		}
	}

	public Displayable getCurrent()
	{
		// A dialog screen takes precedence; otherwise the focused view is returned only if it is
		// itself a Displayable, else null.
		return MIDlet.dialogScreen != null ? MIDlet.dialogScreen : (activity.getCurrentFocus() instanceof Displayable ? (Displayable) activity.getCurrentFocus() : null);
	}

	public void setCurrent(Displayable d)
	{
		current = d;
		// uiThread is the thread that constructed this object. From any other thread the switch is
		// posted, and run() reads current later, so the last setCurrent before it runs is the one
		// shown.
		if (uiThread != Thread.currentThread())
		{
			activity.runOnUiThread(this);
		}
		else
		{
			run();
		}
	}

	/** UI thread for updating the display */
	public Thread uiThread = Thread.currentThread();

	@Override
	public void run() 
	{
		if (instance == null)
		{
			return;
		}
		
		// Once the alert's return target is itself shown, there is nothing left to return to.
		if (alertReturn == current)
		{
			alertReturn = null;
		}
		// A dialog from an earlier screen is dismissed and removed first, so it does not stay over
		// the new one.
		if (MIDlet.dialogScreen != null && MIDlet.dialogScreen != current)
		{
			MIDlet.dialogScreen.dismiss();
			activity.removeDialog(0);
			MIDlet.dialogScreen = null;
		}
		
		View view;
		final Object dialog = current != null ? current.getDialog() : null;
		
		if (current instanceof Activity)
		{
			// nothing to do for an Activity
		}
		else if (current instanceof View)
		{
			// Re-placing an already focused view is skipped.
			if (activity.getCurrentFocus() != current)
			{
				View focusView = (View) current;
				view = focusView;
				// A Canvas is placed through the view its getContentView() returns, while focus still
				// goes to the Canvas itself.
				if (view instanceof Canvas)
				{
					view = ((Canvas) view).getContentView();
				}
				// The content view is only replaced when it changes, which avoids re-inflating the
				// same hierarchy.
				if (contentView != view)
				{
					activity.setContentView(view);
					contentView = view; 
				}
				focusView.requestFocus();
			}
		}
		else if (!suppressDialog && (current instanceof Dialog || dialog instanceof Dialog))
		{
			// Reached when current is a Dialog or returns one from getDialog, unless
			// suppressDialog is set. Recording it in dialogScreen also makes getCurrent return it.
			if (MIDlet.dialogScreen != current)
			{
				MIDlet.dialogScreen = current;
			}

			if (MIDlet.dialogScreen != null)
			{
				// An already visible dialog only has its view redrawn. Otherwise showDialog(0)
				// asks the activity to show dialog id 0.
				if (MIDlet.dialogScreen.isShown())
				{
					view = (View) MIDlet.dialogScreen.getView();
					if (view != null)
					{
						view.invalidate();
					}
				}
				else
				{
					activity.showDialog(0);
				}
			}
		}
	}

	public void setAlert(Alert alert, Displayable previous)
	{
		setCurrent(alert);
		// On the UI thread run() has already finished here, so its alertReturn check still saw the
		// old value.
		alertReturn = previous;
	}

	public void setScreen(FormItem screen) 
	{	
	}

	public void runOnUiThread(Runnable r)
	{
		activity.runOnUiThread(r);
	}

	public boolean setKeepScreenOn(int mode) 
	{
		// Any positive mode acquires the lock on each call. Other modes release it only when held,
		// so a repeated release does nothing.
		if (mode > 0)
		{
			wakeLock.acquire();
		}
		else if (wakeLock.isHeld())
		{
			wakeLock.release();
		}
		return true;
	}

	public boolean vibrate(int length) 
	{
		vibrator.vibrate(length);
		return true;
	}

	/**
	 * The type argument is ignored; both sizes come from the default display.
	 */
	public int getDisplayWidth(int type) 
	{	
		return display.getWidth();
	}

	public int getDisplayHeight(int type) 
	{	
		return display.getHeight();
	}
}
