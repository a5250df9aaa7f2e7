/*
 * Plugin entry point for waypoints. init defines the search radius setting with the PoiManager as
 * its change callback, and adds two entries to the waypoint menu, whose selections onResult
 * handles. run refreshes the map and serves as the callback after a waypoint is added.
 */
package unnamed;

import fendelor.plugins.Waypoints.WaypointList;

public class WaypointsPlugin implements DataListener, ResultHandler, Runnable {
    static PluginHost host;
    private static WaypointsPlugin instance;

    public static String getPluginName() {
        return "Wegpunkte";
    }

    public static void init(PluginHost host) throws MessageException {
        WaypointsPlugin.host = host;
        instance = new WaypointsPlugin();
        // The default is "2"; unless it matches a label in Resources.searchRadii, PoiManager
        // parses it as index 2, a radius of 10000. Calling getInstance here also creates the
        // PoiManager.
        PropertyManager.getInstance()
                .defineProperty(
                        "waypoints.searchmode",
                        String.valueOf(2),
                        new PropertySpec(
                                4,
                                3,
                                2,
                                "Suchumkreis für Wegpunkte (aus dem globalen "
                                        + "Wegpunkt Speicher). Bei \"nur vom Track\" werden "
                                        + "keine Punkte des globalen "
                                        + "Wegpunktspeichers abgefragt. Bei großen Umkreisen "
                                        + "kann dieser Wert die Performance negativ "
                                        + "beeinflussen.", new EnumValidator(
                                        Resources.searchRadii), "Suchumkreis",
                                PoiManager.getInstance()));
        host.getWaypointMenu()
                .addProperty("Wegpunkt hinzufügen", "add.png", instance,
                        "Wegpunkt hinzufügen");
        host.getWaypointMenu().addProperty("Wegpunkte", "wp_list.png", instance,
                "Wegpunkte");
        host.getWaypointMenu().relayout();
        AppContext.register(instance);
    }

    public static void shutdown(PluginHost pluginHost) {
        host = null;
        instance = null;
        // Resetting the PoiManager makes a later init start with a fresh one.
        PoiManager.reset();
    }

    private WaypointsPlugin() {
    }

    public void onEvent(int eventType, Object data) {
    }

    public void run() {
        if (AppContext.getInstance().getMapState() != null) {
            AppContext.getInstance().getMapState().refresh();
        }
    }

    public void onResult(Object item) {
        // Identity comparison with the literals registered in init; equal literals are one
        // interned instance.
        if (item == "Wegpunkte") {
            try {
                (new WaypointList(host)).show();
            } catch (Exception e) {
                Log.error("Waypoints.onMenuItemSelected", e);
            }
        } else if (item == "Wegpunkt hinzufügen") {
            // Adds a waypoint at the map position; run then refreshes the map.
            AppContext.getInstance().getPoiManager().addPoiAtMapPosition(this);
        }
    }

    public String toString() {
        return getPluginName();
    }

    public boolean equals(Object obj) {
        return (obj != null) ? toString().equals(obj.toString()) : false;
    }
}
