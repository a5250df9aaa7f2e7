package unnamed;

import fendelor.map.MapManagementDialog;

/** Opens the chosen map; on success the list is left for the map screen, else it comes back with the reason. */
public class OpenMapTask implements Runnable
{
	final MapManagementDialog dialog;
	final MapEntry map;

	public OpenMapTask(MapManagementDialog dialog, MapEntry map)
	{
		this.dialog = dialog;
		this.map = map;
	}

	@Override
	public void run()
	{
		String fault = null;
		try
		{
			dialog.openMap(map);
		}
		catch (Exception e)
		{
			fault = "0002 \u00d6ffnen der Karte \"" + map.name + "\" fehlgeschlagen! " + e.getMessage();
			Log.error(fault, e);
		}
		final String failed = fault;
		GuiMaster.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (failed == null)
					dialog.hide();
				else
				{
					MapManagementDialog.accessRefresh(dialog, true);
					Dialogs.showAlert("Fehler", failed);
				}
			}
		});
	}
}
