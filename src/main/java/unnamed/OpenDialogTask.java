package unnamed;

import fendelor.map.MapManagementDialog;

/** Fills the map list and shows it, on the UI thread. */
public class OpenDialogTask implements Runnable
{
	final MapManagementDialog dialog;

	public OpenDialogTask(MapManagementDialog dialog, boolean detailed)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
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
