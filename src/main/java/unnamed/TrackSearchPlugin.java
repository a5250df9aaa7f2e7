package unnamed;

/**
 * Track search plugin.
 */
final class TrackSearchPlugin
extends Plugin {

    ///
    TrackSearchPlugin(String id, boolean activated) {
        super(id, activated);
    }

    /**
     * Called back when initialized by the application.
     */
    @Override
    public void activate() {
    	// Relies on PluginManager.app, which init sets before constructing plugins.
    	TourSearch.init(PluginManager.app);
    }
}
