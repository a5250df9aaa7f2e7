package unnamed;

import fendelor.map.MapPreloader;

/**
 * A MapPreloader for the given positions and layers that, when hidden, hands the map screen back
 * to the fetcher and shows that screen again.
 */
class MapPreloadTask extends MapPreloader
{
    final MenuResultHandler handler;

    MapPreloadTask(MenuResultHandler handler, GeoPosition[] positions, RouteLayers layers)
    {
        super(positions, layers);
        this.handler = handler;
    }

    @Override
    public void hide()
    {
        HttpFetcher.getInstance().setScreen(this.handler.map.mapScreen);
        GuiMaster.getDisplay().show(this.handler.map.mapScreen);
    }
}
