package javax.microedition.midlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStoreManager;

import unnamed.Displayable;

/**
 * The MIDP application as an Android Activity: onCreate runs createApp(), onResume startApp(),
 * onPause pauseApp(); the Displayable in dialogScreen is shown as managed dialog 0.
 */
public abstract class MIDlet extends Activity implements Runnable
{
	/** The running MIDlet. */
	public static MIDlet app;
	/** The Form, List or Alert shown as dialog 0. */
	public static Displayable dialogScreen;
	/** Opens and deletes the record stores. */
	public static RecordStoreManager recordStores;

	public static MIDlet getApp()
	{
		return app;
	}

	/**
	 * True when the 3D panel may be built: Android devices draw with OpenGL ES. Whether the native
	 * renderer loads shows when the panel starts (ViewCreateTask).
	 */
	public static boolean hasOpenGl()
	{
		return true;
	}

	protected abstract void createApp();

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	/**
	 * The application is done: the Activity ends.
	 */
	public void notifyDestroyed()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				finish();
			}
		});
	}

	/**
	 * A property of the application descriptor, read from the manifest's meta-data; null when
	 * not set.
	 */
	public String getAppProperty(String key)
	{
		try
		{
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null)
			{
				return String.valueOf(info.metaData.get(key));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return null;
	}

	public int getAppId()
	{
		return 0;
	}

	public int getEdition()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		app = this;
		dialogScreen = null;
		if (recordStores == null)
		{
			recordStores = new RecordStoreManager();
		}
		createApp();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		startApp();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		pauseApp();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == 0 && dialogScreen != null)
		{
			return (Dialog) (dialogScreen instanceof Dialog ? dialogScreen : dialogScreen.getDialog());
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	/**
	 * The options menu holds the commands of the Canvas on screen (the window's focused view).
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		View v = getCurrentFocus();
		return v instanceof Canvas && ((Canvas) v).fillMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		View v = getCurrentFocus();
		if (v instanceof Canvas)
		{
			return ((Canvas) v).fireCommand(item.getItemId());
		}
		return super.onOptionsItemSelected(item);
	}
}
