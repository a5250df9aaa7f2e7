package unnamed;

/**
 * Track statistics plugin.
 */
final class TrackStatisticPluginLoader
extends Plugin {

    ///
    TrackStatisticPluginLoader(String id, boolean activated) {
        super(id, activated);
    }
    
    /**
     * Called back when initialized by the application.
     *
     * @throws MessageException 
     */
    @Override
    public void activate() throws MessageException {
        // Called from the Plugin constructor; an exception thrown here switches this plugin's
        // property to false.
        TrackStatisticPlugin.init(PluginManager.app);
    }
}
