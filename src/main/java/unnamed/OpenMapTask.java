package unnamed;

import fendelor.map.MapManagementDialog;

/** Opens the chosen map; on success the list is left for the map screen, else it comes back. */
public class OpenMapTask implements Runnable
{
	final MapManagementDialog dialog;
	final Location2 map;

	public OpenMapTask(MapManagementDialog dialog, Location2 map)
	{
		this.dialog = dialog;
		this.map = map;
	}

	@Override
	public void run()
	{
		boolean ok = false;
		try
		{
			dialog.openMap(map);
			ok = true;
		}
		catch (Exception e)
		{
			Log.error("0002 \u00d6ffnen der Karte \"" + map.name + "\" fehlgeschlagen!", e);
		}
		final boolean opened = ok;
		GuiMaster.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (opened)
					dialog.hide();
				else
					MapManagementDialog.accessRefresh(dialog, true);
			}
		});
	}
}
