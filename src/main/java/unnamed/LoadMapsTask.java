package unnamed;

import fendelor.map.MapManagementDialog;

/**
 * Reads the map store again ("Karten laden"); online, the net map descriptors named by the file
 * server's properties are fetched first ("Netz-Karten laden").
 */
public class LoadMapsTask implements Runnable
{
	final MapManagementDialog dialog;
	final boolean reload, showWait, online;

	public LoadMapsTask(MapManagementDialog dialog, boolean reload, boolean forEdit, boolean showWait, boolean online)
	{
		this.dialog = dialog;
		this.reload = reload;
		this.showWait = showWait;
		this.online = online;
	}

	@Override
	public void run()
	{
		Exception error = null;
		try
		{
			if (online)
				OnlineMapCache.fetchMaps();
		}
		catch (Exception e)
		{
			error = e;
		}
		MapCache.getInstance().clear();
		MapEntry[] maps = MapManagementDialog.accessSetMaps(dialog, RouteLayers.getMaps(3));
		if (reload)
			MapManagementDialog.accessReselectMap(dialog, maps);
		final Exception failed = error;
		GuiMaster.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.setTicker(null);
				if (!showWait)
					GuiMaster.setWaitDialog(false);
				MapManagementDialog.accessRefresh(dialog, true);
				if (failed != null)
					Log.showError("Netz-Karten laden", failed);
			}
		});
	}
}
