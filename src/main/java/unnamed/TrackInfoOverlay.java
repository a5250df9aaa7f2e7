/*
 * Displays track statistics as a stack of labels and an optional elevation chart on a list screen.
 * createLabels builds the items according to the trackstatistic.show settings, stacking each above
 * the previous one from the bottom of the free area. updateValues fills their texts from the
 * plugin's StatisticSummary objects. show builds everything before the screen appears, location
 * updates and onResult refresh the values, and close unregisters the location listener. In live
 * mode only the track's own figures appear; otherwise recording, time and speed figures are added.
 */
package unnamed;

class TrackInfoOverlay extends WmList implements CommandListener,
        ResultHandler, FixObserver {
    /**
     * Vertical space still free above the stacked items; it starts below the title and shrinks
     * with each added item.
     */
    private int remainingHeight;
    /**
     * Height used by the stack, including the title, as reported by getBottomOffset.
     */
    private int stackHeight;
    private StatisticLabel lengthLabel;
    private StatisticLabel heightLabel;
    private StatisticLabel recordingLabel;
    private StatisticLabel durationLabel;
    private StatisticLabel speedLabel;
    private StatisticLabel timeLabel;
    private ElevationChart elevationChart;
    /**
     * Last fix and its time; used to derive speed when the receiver gives none, and to position
     * the chart.
     */
    private GpsUpdate lastLocation;
    private long lastLocationTime;
    private Command backCommand = GuiMaster.backButton;
    private Command elevationCommand = new Command("Höhenver.", 4, 2);
    private OverlayList overlayList = new OverlayList();
    private TrackStatisticPlugin plugin;
    /**
     * True when opened through TrackInfoOpener; hides the recording, time and speed figures.
     */
    private boolean isLive;

    public TrackInfoOverlay(TrackStatisticPlugin plugin, boolean live) {
        addCommand(backCommand);
        Track track = TrackStatisticPlugin.host.getTrackManager()
                .getCurrentTrack();
        // The elevation command is offered only for a track with points, elevation and timestamps;
        // onCommand checks this again.
        if (track != null && track.getPointCount() > 0 && track.hasElevation()
                && track.hasTimestamps()) {
            addCommand(elevationCommand);
        }
        this.plugin = plugin;
        isLive = live;
        setItemListener(this);
    }

    /**
     * Resets the layout state; createLabels calls it before the items are rebuilt.
     */
    public void refresh() {
        remainingHeight = getMaxHeight() - getTitleHeight();
        overlayList.clear();
        lengthLabel = heightLabel = recordingLabel = durationLabel = speedLabel = timeLabel = null;
        elevationChart = null;
    }

    /**
     * The first label that accepts the press consumes it and the screen repaints; otherwise the
     * list handles the press.
     */
    public boolean onPress(int pointerX, int pointerY) {
        int n = overlayList.size();
        for (int i = 0; i < n; i++) {
            Object item = overlayList.get(i);
            if (item instanceof StatisticLabel
                    && ((StatisticLabel) item).acceptsPress(pointerX, pointerY)) {
                repaint();
                return true;
            }
        }
        return super.onPress(pointerX, pointerY);
    }

    public boolean onClick(int pointerX, int pointerY) {
        int n = overlayList.size();
        for (int i = 0; i < n; i++) {
            Object item = overlayList.get(i);
            if (item instanceof StatisticLabel
                    && ((StatisticLabel) item).hitTestBounds(pointerX,
                            pointerY)) {
                repaint();
                return true;
            }
        }
        // Repaints even when no label was hit.
        repaint();
        return super.onClick(pointerX, pointerY);
    }

    public void show() {
        // The labels are built before the screen appears, so the first paint already has them.
        updateValues(true, null);
        // The location listener is registered only without perspective support; close removes it
        // either way.
        if (!GuiMaster.perspectiveSupported) {
            TrackStatisticPlugin.host.getLocationSource().addListener(this);
        }
        super.show();
    }

    public void close() {
        TrackStatisticPlugin.host.getLocationSource().removeListener(this);
        if (MapGuiLayer.statIcon.shown) {
            MapGuiLayer.statIcon.clearFlag(2);
            DrawUtil.flush();
        }
        super.close();
    }

    public void onExit() {
        close();
    }

    public void onLocationChanged(LocationProvider gpsState, GpsUpdate locationState) {
        // Only a fix state of 1 together with a present update refreshes the values; the labels
        // themselves are kept.
        if (gpsState != null && gpsState.getFixState() == 1
                && locationState != null) {
            updateValues(false, locationState);
        }
    }

    public int getPriority() {
        return 1;
    }

    /**
     * Starts from an empty layout, then adds each label its setting allows, each taking the space
     * above the previous one. The duration label comes from the track when it has a duration, or
     * else from the recording track in non-live mode. The chart and the navigation entry come
     * last, and computeLayout runs once all items exist.
     */
    private void createLabels(Track track, Track recordingTrack) {
        refresh();
        if (track != null) {
            if (PropertyManager.getInstance().getPropertyBoolean(
                    "trackstatistic.show.tracklength")) {
                lengthLabel = createLabel("Länge", "0.00 / 0.00 km");
            }
            if (PropertyManager.getInstance().getPropertyBoolean(
                    "trackstatistic.show.trackheight")
                    && track.hasElevation()) {
                heightLabel = createLabel("Höhenm.", "0 / 0 m");
            }
            if (PropertyManager.getInstance().getPropertyBoolean(
                    "trackstatistic.show.duration")
                    && track.hasDuration()) {
                durationLabel = createLabel("Dauer", "00:00:00");
            }
        }
        if (!isLive && recordingTrack != null) {
            if (PropertyManager.getInstance().getPropertyBoolean(
                    "trackstatistic.show.recording.track")) {
                recordingLabel = createLabel("Höhenm.", "0.00 km / 0 m");
            }
            if (durationLabel == null
                    && PropertyManager.getInstance().getPropertyBoolean(
                            "trackstatistic.show.duration")) {
                durationLabel = createLabel("Dauer", "00:00:00");
            }
        }
        if (!isLive
                && PropertyManager.getInstance().getPropertyBoolean("trackstatistic.show.time")) {
            timeLabel = createLabel("Zeit", "00:00:00");
        }
        if (!isLive
                && PropertyManager.getInstance().getPropertyBoolean("trackstatistic.show.speed")) {
            speedLabel = createLabel("Geschw.", "0.00 km/h");
        }
        if (track != null) {
            elevationChart = createElevationChart(track);
        }
        // The navigation entry is added only while a navigation target exists; it has no header.
        if (DispatchHelper.getInstance().getTarget() != null) {
            addLabel(new NavigateToStartAction(this), null,
                    "Zum Startpunkt navigieren");
        }
        computeLayout();
    }

    /**
     * When recreate is set, the labels are rebuilt first; an exception there is printed and
     * updating continues. state is the newest fix, or null when called from show or onResult, and
     * in that case speed and chart position are left as they are.
     */
    private void updateValues(boolean recreate, GpsUpdate state) {
        try {
            String recordingDuration = null;
            Track track = TrackStatisticPlugin.host.getTrackManager()
                    .getCurrentTrack();
            Track recordingTrack = TrackStatisticPlugin.host.getTrackManager()
                    .getRecordingTrack();
            if (recreate) {
                try {
                    createLabels(track, recordingTrack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String trackDuration;
            if (track != null) {
                // The track index nearest the map position is fed to the statistics as a sample
                // before the texts are read.
                int newIndex = track.indexOfNearest(TrackStatisticPlugin.host
                        .getMapState().getPosition());
                plugin.addTrackSample(track, newIndex);
                if (lengthLabel != null) {
                    // Outside live mode the length shows the recordingStatistics distance followed
                    // by the trackStatistics distance, e.g. "1.20 / 8.50km".
                    if (!isLive) {
                        lengthLabel.setText(plugin.recordingStatistics
                                .getDistanceText()
                                + " / "
                                + plugin.trackStatistics.getDistanceText()
                                + "km");
                    } else {
                        lengthLabel.setText(plugin.trackStatistics
                                .getDistanceText() + "km");
                    }
                }
                if (heightLabel != null) {
                    if (!isLive) {
                        heightLabel.setText(plugin.recordingStatistics.heightMeters
                                + " / " + plugin.trackStatistics.heightMeters + "m");
                    } else {
                        heightLabel.setText(plugin.trackStatistics.heightMeters
                                + "m");
                    }
                }
                if (durationLabel != null && track.hasDuration()) {
                    trackDuration = plugin.trackStatistics.getDurationText();
                } else {
                    trackDuration = null;
                }
            } else {
                trackDuration = null;
            }
            // Only outside live mode are the recording track's figures sent to currentStatistics.
            if (!isLive && recordingTrack != null) {
                plugin.addTrack(recordingTrack);
                if (recordingLabel != null) {
                    recordingLabel.setText(plugin.currentStatistics
                            .getDistanceText()
                            + "km/"
                            + plugin.currentStatistics.heightMeters + "m");
                }
                if (durationLabel != null) {
                    recordingDuration = plugin.currentStatistics
                            .getDurationText();
                }
            }
            // Joins both durations as "recording / track", e.g. "00:10:00 / 01:30:00". A missing
            // part is left out, and the text is empty when both are missing.
            if (durationLabel != null) {
                StringBuffer buffer = new StringBuffer();
                if (recordingDuration != null) {
                    buffer.append(recordingDuration);
                }
                if (trackDuration != null) {
                    if (recordingDuration != null) {
                        buffer.append(" / ");
                    }
                    buffer.append(trackDuration);
                }
                durationLabel.setText(buffer.toString());
            }
            if (timeLabel != null) {
                timeLabel.setText(StatisticSummary.formatCurrentTime());
            }
            if (speedLabel != null && state != null) {
                double speed = state.getSpeed();
                long now = System.currentTimeMillis();
                // no speed from the receiver: derive it from the last fix
                if (speed < 0 && lastLocation != null) {
                    // Elapsed milliseconds; distance times 1000 divided by them gives a per-second
                    // value, e.g. 50 over 5000 ms gives 10.
                    int dt = (int) (now - lastLocationTime);
                    speed = (lastLocation.getPosition().distanceTo(state
                            .getPosition()) * 1000) / dt;
                }
                // Stored on every update, so the next missing speed uses the gap between
                // consecutive fixes.
                lastLocation = state;
                lastLocationTime = now;
                // The per-second speed is multiplied by 3.6 and truncated: 10 becomes "36 km/h".
                speedLabel.setText(String.valueOf((int) (speed * 3.6))
                        + " km/h");
            }
            if (elevationChart != null && track != null && state != null) {
                // The chart marker moves only for tracks whose totalLength is above 6.
                if (track.totalLength > 6) {
                    elevationChart.setValue((float) track.distanceTo(state
                            .getPosition()));
                }
            }
            repaint();
        } catch (Exception e) {
            Log.error("TrackStatistic.onLocationChanged", e);
        }
    }

    /**
     * The chart height is a third of the screen; when less space is left, it takes the rest minus
     * 20, or no chart is made when under 60 is left. Example: a max height of 300 with 80 left
     * gives 60. A chart is built only for tracks with timestamps, and its value starts at
     * track.distanceTo of the last fix or, without one, of the map position.
     */
    protected ElevationChart createElevationChart(Track track) {
        ElevationChart chart = null;
        if (track != null && track.hasElevation()
                && track.elevationData.size() != 0) {
            int height = getMaxHeight() / 3;
            if (remainingHeight < height) {
                if (remainingHeight >= 60) {
                    height = remainingHeight - 20;
                } else {
                    height = 0;
                }
            }
            if (height > 0) {
                if (track.hasTimestamps()) {
                    chart = new ElevationChart(getWidth() - 10, height,
                            track);
                    remainingHeight -= (chart.length + 2);
                    chart.originX = 5;
                    chart.originY = remainingHeight;
                    overlayList.add(chart);
                    stackHeight = getMaxHeight() - remainingHeight;
                }
            }
            if (chart != null) {
                chart
                        .setValue((float) track.distanceTo(lastLocation == null ? TrackStatisticPlugin.host
                                .getMapState().getPosition()
                                : lastLocation.getPosition()));
            }
        }
        return chart;
    }

    /**
     * Places the item in the free space: remainingHeight drops by the item's height plus a gap of
     * 2 and becomes its top, and stackHeight becomes everything used. Example: with max height
     * 300, title 20 and item length 30, 280 becomes 248, originY is 248 and stackHeight is 52. The
     * width leaves 5 on each side.
     */
    protected StatisticLabel addLabel(StatisticLabel button, String header,
            String body) {
        button.init(getWidth() - 10, header, body);
        remainingHeight -= (button.length + 2);
        button.originX = 5;
        button.originY = remainingHeight;
        overlayList.add(button);
        stackHeight = getMaxHeight() - remainingHeight;
        return button;
    }

    protected StatisticLabel createLabel(String header, String body) {
        return addLabel(new StatisticLabel(), header, body);
    }

    protected int getBottomOffset() {
        return stackHeight;
    }

    /**
     * Gives every label the highest order found among them, then lets overlayList lay out all
     * items within the maximum height.
     */
    public void computeLayout() {
        int n = overlayList.size();
        int maxOrder = 0;
        for (int i = 0; i < n; i++) {
            TabItem item = overlayList.get(i);
            if (item instanceof StatisticLabel) {
                StatisticLabel button = (StatisticLabel) item;
                if (button.order > maxOrder) {
                    maxOrder = button.order;
                }
            }
        }
        int requiredHeight = 0;
        for (int i = 0; i < n; i++) {
            TabItem item = overlayList.get(i);
            if (item instanceof StatisticLabel) {
                StatisticLabel button = (StatisticLabel) item;
                button.order = maxOrder;
            }
            requiredHeight += item.length;
        }
        overlayList.layout(getMaxHeight());
    }

    protected void paintItems(Graphics graphics) {
        overlayList.paintAll(0, scrollOffset, graphics);
    }

    public void onCommand(Command command, Displayable displayable) {
        if (command == backCommand) {
            close();
        } else if (command == elevationCommand) {
            Track track = TrackStatisticPlugin.host.getTrackManager()
                    .getCurrentTrack();
            if (track == null || track.getPointCount() <= 0
                    || !track.hasElevation() || !track.hasTimestamps()) {
                close();
            } else {
                ElevationForm screen = ScreenFactory
                        .createElevationScreen(track);
                screen.setProgress((float) track
                        .distanceTo(lastLocation == null ? TrackStatisticPlugin.host
                                .getMapState().getPosition()
                                : lastLocation.getPosition()));
                // The overlay closes before the elevation screen is shown.
                close();
                GuiMaster.getInstance().showScreen(screen);
            }
        }
    }

    /**
     * Any result rebuilds the labels and their values.
     */
    public void onResult(Object obj) {
        updateValues(true, null);
    }

    public boolean onKeyUp(int keyCode) {
        return super.onKeyUp(keyCode);
    }
}
