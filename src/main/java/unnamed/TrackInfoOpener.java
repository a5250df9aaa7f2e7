/*
 * When run, shows a new live track info overlay using the plugin's static instance.
 */
package unnamed;

class TrackInfoOpener implements Runnable {
    final TrackStatisticPlugin plugin;

    TrackInfoOpener(TrackStatisticPlugin plugin) {
        this.plugin = plugin;
    }

    public void run() {
        (new TrackInfoOverlay(TrackStatisticPlugin.instance, true)).show();
    }
}
