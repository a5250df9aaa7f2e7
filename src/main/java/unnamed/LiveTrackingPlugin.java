package unnamed;

/**
 * Live tracking plugin.
 */
final class LiveTrackingPlugin
extends Plugin {

    ///
    LiveTrackingPlugin(String id, boolean activated) {
        super(id, activated);
    }
    
    /**
     * Called back when initialized by the application.
     *
     * @throws MessageException 
     */
    @Override
    public void activate() throws MessageException {
        // PluginManager.app is set before any plugin is constructed, and construction may call
        // this.
        LiveTracking.start(PluginManager.app);
    }
}
