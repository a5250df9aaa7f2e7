/*
 * Plugin entry point that holds the host and one instance in static fields. init defines the
 * display settings and the "Track Info" menu entry. onEvent enables or disables that entry and
 * schedules an automatic overlay for newly loaded tracks, while onResult opens the overlay from
 * the menu. The three StatisticSummary objects are created lazily and filled by TrackInfoOverlay
 * through addTrackSample and addTrack.
 */
package unnamed;

public class TrackStatisticPlugin implements DataListener, ResultHandler {
    static int pluginId;
    static PluginHost host;
    static TrackStatisticPlugin instance;
    StatisticSummary recordingStatistics;
    StatisticSummary trackStatistics;
    StatisticSummary currentStatistics;
    IconLoader menuItem;

    public static String getPluginName() {
        return "TrackStatistic";
    }

    /**
     * The first call creates both summaries, making the track one cumulative. Each call then adds
     * the whole track to trackStatistics and the sample at index to recordingStatistics.
     */
    public void addTrackSample(Track referenceTrack, int index) {
        if (trackStatistics == null) {
            trackStatistics = new StatisticSummary();
            trackStatistics.cumulative = true;
            recordingStatistics = new StatisticSummary();
        }
        trackStatistics.addTrack(referenceTrack);
        recordingStatistics.addTrackSample(referenceTrack, index);
    }

    public void addTrack(Track recordingTrack) {
        if (currentStatistics == null) {
            currentStatistics = new StatisticSummary();
        }
        currentStatistics.addTrack(recordingTrack);
    }

    public static void init(PluginHost host) throws MessageException {
        TrackStatisticPlugin.host = host;
        instance = new TrackStatisticPlugin();
        // The registry returns the id as an Integer; it is unboxed here and passed to each
        // PropertySpec below.
        pluginId = (Integer) host.getPluginRegistry().addProperty(
                getPluginName(), null, null, null);
        PropertyManager.getInstance().defineProperty(
                "trackstatistic.show.tracklength",
                "true",
                new PropertySpec(pluginId, 2, 2, null, null, "Track-Länge"));
        PropertyManager.getInstance().defineProperty(
                "trackstatistic.show.trackheight",
                "true",
                new PropertySpec(pluginId, 2, 2, null, null,
                        "Track-Höhenmeter"));
        PropertyManager.getInstance().defineProperty(
                "trackstatistic.show.recording.track",
                "true",
                new PropertySpec(pluginId, 2, 2, null, null, "Weg/Höhenmeter"));
        PropertyManager.getInstance().defineProperty(
                "trackstatistic.show.duration",
                "true",
                new PropertySpec(pluginId, 2, 2, null, null, "Dauer"));
        instance.menuItem = (IconLoader) host.getMainMenu().addProperty(
                "Track Info", "info_track.png", instance, "Track Info");
        // With perspective support, the entry starts disabled while no track is loaded.
        if (GuiMaster.perspectiveSupported
                && host.getTrackManager().getCurrentTrack() == null) {
            instance.menuItem.setEnabled(false);
        }
        host.getMainMenu().relayout();
        AppContext.register(instance);
    }

    public static void shutdown(PluginHost impl) {
        host = null;
        instance = null;
    }

    private TrackStatisticPlugin() {
    }

    public void onEvent(int eventType, Object data) {
        switch (eventType) {
        // Event 1 with a Track: if the track has more than one point and no non-empty "doc"
        // attribute, all screens are dismissed and a TrackInfoOpener is scheduled for a live
        // overlay. Either way, the menu entry is enabled under perspective support.
        case 1:
            if (data instanceof Track) {
                boolean noConfirmation = false;
                Track track = (Track) data;
                String attribValue = track.getAttributes().getAttribute("doc");
                if (attribValue != null && attribValue.length() > 0) {
                    noConfirmation = true;
                }
                if (track.getPointCount() > 1 && !noConfirmation) {
                    host.getScreens().dismissAll();
                    BackgroundExecutor.schedule(new TrackInfoOpener(this), 1,
                            500, true);
                }
            }
            if (GuiMaster.perspectiveSupported) {
                menuItem.setEnabled(true);
                AppContext.getInstance().getMainMenu().relayout();
            }
            break;
        case 2:
            // Event 2 disables the entry again under perspective support.
            if (GuiMaster.perspectiveSupported) {
                menuItem.setEnabled(false);
                AppContext.getInstance().getMainMenu().relayout();
            }
            break;
        }
    }

    public void onResult(Object item) {
        // Identity comparison, which matches only the same String instance; equal string literals
        // share one interned instance, such as the one passed to addProperty in init.
        if (item == "Track Info") {
            try {
                host.getScreens().dismissAll();
                (new TrackInfoOverlay(this, false)).show();
            } catch (Exception e) {
                Log.error("TrackStatistic.onMenuItemSelected", e);
            }
        }
    }

    public String toString() {
        return getPluginName();
    }

    /**
     * Plugins are equal when their names match, so any object whose toString is "TrackStatistic"
     * counts as equal.
     */
    public boolean equals(Object obj) {
        return (obj != null) ? toString().equals(obj.toString()) : false;
    }
}
