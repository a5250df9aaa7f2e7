package unnamed;

/**
 * Plugin registered independent of the capability flags.
 */
final class DefaultPluginLoader
extends Plugin {

    DefaultPluginLoader(String id, boolean activated) {
        super(id, activated);
    }
    
    /**
     * Called back when initialized by the application.
     */
    @Override
    public void activate() {
        // Runs from the Plugin constructor only when its property is "true"; the default passed in
        // is off.
        KeySettings.init(PluginManager.app);
    }
}
