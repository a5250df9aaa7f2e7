/*
 * Switches to the default view and clears the stored last map; if either step fails, the error is
 * logged. The dialog is refreshed on the UI thread either way.
 */
package unnamed;

import fendelor.map.MapManagementDialog;

/** Closes the open map; the next start opens none. */
public class CloseMapTask implements Runnable
{
	final MapManagementDialog dialog;

	public CloseMapTask(MapManagementDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		try
		{
			AppContext.getInstance().showDefault();
			PropertyManager.getInstance().setProperty("last map", "");
		}
		catch (Exception e)
		{
			Log.error("Karte schlie\u00dfen", e);
		}
		GuiMaster.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MapManagementDialog.accessRefresh(dialog, true);
			}
		});
	}
}
