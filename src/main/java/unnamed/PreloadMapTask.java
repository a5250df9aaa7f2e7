package unnamed;

import fendelor.map.MapManagementDialog;

/**
 * "Karte vorladen": opens the online map and starts choosing the area to download on it; its
 * "Speichern" then offers the download form (MenuResultHandler).
 */
public class PreloadMapTask implements Runnable
{
	final MapManagementDialog dialog;
	final MapEntry map;

	public PreloadMapTask(MapManagementDialog dialog, MapEntry map)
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
			if (!map.equals(dialog.getCurrentMap()))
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
				if (!opened)
				{
					MapManagementDialog.accessRefresh(dialog, true);
					return;
				}
				dialog.hide();
				AppContext.getInstance().getMapState().setSelectingArea(true);
			}
		});
	}
}
