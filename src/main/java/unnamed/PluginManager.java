/*
 * init stores the application before creating any loader, because the loaders read
 * PluginManager.app inside activate, which runs from their constructors. Each capability bit
 * creates one loader. shutdown stops the plugins and clears app.
 */
package unnamed;

///
public class PluginManager {

    ///
    static Parent app;

    ///
    public static void shutdown(){
        KeySettings.shutdown(app);
        LiveTracking.stop(app);
        TourSearch.destroy(app);
        TrackStatisticPlugin.shutdown(app);
        WaypointsPlugin.shutdown(app);

        app = null;
    }

    public static void init(Parent _app){
        PluginManager.app = _app;

        // Plugins...
        int caps = app.getCapabilities();
        // Each bit is tested on its own: caps 6 (2|4) creates only the live tracking and track
        // search loaders.
        if((caps & 2) != 0){
            // The live tracking plugin
            new LiveTrackingPlugin(LiveTracking.getName(), false);
        }
        if((caps & 4) != 0){
            // The track search plugin
            new TrackSearchPlugin(TourSearch.getName(), AppContext.getTrackSearchDefault());
        }
        if((caps & 8) != 0){
            // The Track statistics plugin
            new TrackStatisticPluginLoader(TrackStatisticPlugin.getPluginName(), true);
        }
        if((caps & 0x10) != 0){
            new WaypointsPluginLoader(WaypointsPlugin.getPluginName(), true);
        }

        // Registered independent of the capability flags
        new DefaultPluginLoader(KeySettings.getPluginName(), false);
    }
}
