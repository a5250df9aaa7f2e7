package unnamed;

import fendelor.map.MapManagementDialog;

/** Answer to "delete unused online maps?": yes deletes them; either way the net maps are loaded. */
public class OnlineMapsLoadListener implements CommandListener
{
	final MapManagementDialog dialog;

	public OnlineMapsLoadListener(MapManagementDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onCommand(Command c, Displayable d)
	{
		if (c == Dialogs.yesCommand)
		{
			OnlineMapCache cache = OnlineMapCache.getCache();
			if (cache != null)
				cache.clearUnused(dialog.getCurrentMap());
		}
		MapManagementDialog.accessLoadMaps(dialog, false, true, true, false);
	}
}
