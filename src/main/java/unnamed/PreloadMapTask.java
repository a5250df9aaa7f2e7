package unnamed;

import fendelor.map.MapManagementDialog;
import fendelor.map.MapPreloader;

/** "Karte vorladen": the download form for the whole area of an online map. */
public class PreloadMapTask implements Runnable
{
	final MapManagementDialog dialog;
	final Location2 map;

	public PreloadMapTask(MapManagementDialog dialog, Location2 map)
	{
		this.dialog = dialog;
		this.map = map;
	}

	@Override
	public void run()
	{
		final RouteLayers layers = (RouteLayers) map;
		Layer l = layers.getLayer(0);
		final GeoPosition[] corners = { l.toCoordinates(0, 0), l.toCoordinates(l.width, l.height) };
		GuiMaster.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GuiMaster.getDisplay().show(new MapPreloader(corners, layers)
				{
					@Override
					public void hide()
					{
						MapManagementDialog.accessRefresh(dialog, true);
					}
				});
			}
		});
	}
}
