/*
 * Deletes the map's key path recursively and logs any failure. It then clears the map cache, hands
 * a fresh map list to the dialog, and refreshes the dialog on the UI thread.
 */
package unnamed;

import fendelor.map.MapManagementDialog;

/** Deletes a map's folder and shows the list without it. */
public class DeleteMapTask implements Runnable
{
	final MapManagementDialog dialog;
	final MapEntry map;

	public DeleteMapTask(MapManagementDialog dialog, MapEntry map)
	{
		this.dialog = dialog;
		this.map = map;
	}

	@Override
	public void run()
	{
		try
		{
			FileCheck.deleteFile(map.getKey(), true);
		}
		catch (Exception e)
		{
			Log.error("Karte l\u00f6schen", e);
		}
		// This runs even when the delete failed, and the cache is emptied before the list is
		// fetched again.
		MapCache.getInstance().clear();
		MapManagementDialog.accessSetMaps(dialog, RouteLayers.getMaps(3));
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
