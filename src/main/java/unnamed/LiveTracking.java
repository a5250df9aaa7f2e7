/*
 * start stores the application and registers a settings group with a switch, a name, an address
 * and two interval properties. It then applies the switch once and registers for changes.
 * onValueChanged reacts only to "live track": it reloads the name and address and attaches or
 * detaches the IntervalFilter on the location source. Each accepted fix builds a new NmsMessage
 * under the lock and schedules run, which sends the current message. stop detaches the filter and
 * clears the static references.
 */
package unnamed;

///
/**
 * Plugin that sends the current position to the configured address
 * while live tracking is switched on.
 */
public class LiveTracking
implements Runnable, FixObserver, ChangeCallback {

    /// Settings group id
    private static int trackId;

    /// Main application
    private static Parent app;

    /// Plugin instance
    private static LiveTracking instance;

    /// Send data
    private boolean active;

    // Upload settings
    private String userName;
    private String address;

    /// The message sender
    private NmsMessage uploader;

    /// Time and distance filter for position updates
    private IntervalFilter tracker = null;

    ///
    public static String getName() {
        return "Live Tracking";
    }

    /**
     * Initialize the plugin.
     *
     * @param _app
     *      main application
     * @throws MessageException
     */
    public static void start(Parent _app) throws MessageException {

        // Keep app
        app = _app;

        // Create instance
        instance = new LiveTracking();

        // Init settings
        trackId = ((Integer) app.getSettingsGroups().addProperty(
                LiveTracking.getName(),
                null,
                null,
                null)
        ).intValue();

        // One validator serves both interval properties, so seconds and meters alike are limited
        // to 1..100000.
        IntegerRangeValidator interval = new IntegerRangeValidator(1, 100000);

        PropertyManager.getInstance().defineProperty(
                "live track",
                "0",
                new PropertySpec(trackId, 2, 2, null, null, LiveTracking.instance, getName())
        );

        // Define properties
        PropertyManager.getInstance().defineProperty(
                "live name",
                "Hello, here I am!",
                new PropertySpec(trackId, 1, 0, null, null, "Name:")
        );
        PropertyManager.getInstance().defineProperty(
                "live address",
                "www.livetrack.example/tracking/lifetrack.jsp",
                new PropertySpec(trackId, 1, 0, null, null, "Adresse:")
        );
        PropertyManager.getInstance().defineProperty(
                "live intervall seconds",
                "20",
                new PropertySpec(trackId, 3, 2, "Track Punkte werden in diesem Zeitintervall aufgezeichnet.", interval,"Trackpunkt alle XX Sekunden")
        );
        PropertyManager.getInstance().defineProperty(
                "live intervall meters",
                "50",
                new PropertySpec(trackId, 3, 2, "Track Punkte werden in diesem L\u00e4ngenintervall aufgezeichnet.", interval,"Trackpunkt alle XX Meter")
        );

        // Share
        instance.onValueChanged("live track");
        // The switch was applied once directly before listening, so a stored "true" attaches the
        // tracker right at start.
        AppContext.addListener(instance);
    }

    ///
    public static void stop(Parent app){
        // The position filter and the callback are taken off before the static references are
        // cleared, so nothing is sent any more.
        if (instance != null) {
            LocationSource manager = app.getLocationSource();
            if (manager != null && instance.tracker != null) {
                manager.removeListener(instance.tracker);
            }
            AppContext.removeListener(instance);
        }
        LiveTracking.app = null;
        LiveTracking.instance = null;
    }

    ///
    @Override
    public synchronized void onValueChanged(String name) {
        // A stopped plugin no longer follows its switch.
        if(name.equals("live track") && app != null){
            // Only the exact string "true" turns sending on; the default "0" leaves it off.
            active = "true".equals(PropertyManager.getInstance().getProperty(name));
            userName = PropertyManager.getInstance().getProperty("live name");
            address = PropertyManager.getInstance().getProperty("live address");
            LocationSource manager = app.getLocationSource();
            if(manager != null){
                if(active){
                    // The filter is created only while tracker is null, using the interval values
                    // of that moment; later interval edits do not rebuild an existing filter.
                    getTracker();
                    manager.addListener(tracker);
                }
                else {
                    manager.removeListener(tracker);
                }
            }
        }
    }

    /**
     * Callback for every location update.
     *
     * @param update new location state.
     */
    @Override
    public void onLocationChanged(LocationProvider source, GpsUpdate update) {
        // Only updates whose source reports fix state 1 and whose position is known and valid are
        // considered.
        if(source != null && source.getFixState() == 1 && update != null && update.isPositionKnown()){

            GeoPosition pos = update.getPosition();
            if(pos.isValid() && active && address != null && address.length() > 0){
                synchronized(this){
                    // Each update replaces the pending message; a run sends whatever message is
                    // current when it executes, so runs scheduled for earlier updates may send a
                    // later position.
                    uploader = new NmsMessage(2, null, address, userName, pos);
                }
                BackgroundExecutor.schedule(this, 3457);
            }
        }
    }

    /**
     * Priority for location event processing.
     *
     * @return the requested priority level
     */
    @Override
    public int getPriority() {
        return 1;
    }

    ///
    @Override
    public void run(){
        try {
            // Holding the lock while sending keeps onLocationChanged from swapping uploader
            // mid-send, and it also makes the synchronized onValueChanged wait until the send
            // returns.
            synchronized(this){
                if(uploader != null){
                    uploader.send();
                }
            }
        }
        catch (Exception e) {
            Log.error("Live tracking error", e);
        }
    }

    public FixObserver getTracker(){
        if(tracker == null){
            // Seconds become milliseconds here: the default 20 turns into 20000, while the 50
            // meters pass through unchanged.
            int time = PropertyManager.getInstance().getPropertyInt("live intervall seconds");
            time *= 1000;
            int distance = PropertyManager.getInstance().getPropertyInt("live intervall meters");
            tracker = new IntervalFilter(this, time, distance );
        }
        return tracker;
    }


    @Override
    public String toString(){
    	return getName();
    }

    @Override
    public boolean equals(Object v){
    	// Equality compares toString, which is always getName(), so any object whose toString is
    	// "Live Tracking" counts as equal.
    	return (v != null) ? this.toString().equals(v.toString()) : false;
    }

}
