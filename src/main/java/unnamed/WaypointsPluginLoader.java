package unnamed;

final class WaypointsPluginLoader
extends Plugin {

    ///
    WaypointsPluginLoader(String id, boolean activated) {
        super(id, activated);
    }
    
    /**
     * Called back when initialized by the application.
     *
     * @throws MessageException 
     */
    @Override
    public void activate() throws MessageException {
        // An exception here makes the Plugin constructor store this plugin as disabled.
        WaypointsPlugin.init(PluginManager.app);
    }
}
