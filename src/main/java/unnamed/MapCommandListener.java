/*
 * Handles the map screen's menu bar: each item id switches a map feature and reads whether the
 * item is sticky as its on or off state. Ids 1 and 2 switch track recording and the statistics
 * bar. Ids 3 to 7 act only while the map has a map state; they switch the 3D view, the angle mode,
 * two view mode settings and position following. Every selection returns 0.
 */
package unnamed;

class MapCommandListener extends MenuBar
{
    final MapGuiLayer map;

    MapCommandListener(MapGuiLayer map, MenuItem[] items, int style)
    {
        super(items, style);
        this.map = map;
    }

    @Override
    public boolean handlePress(int x, int y)
    {
        boolean handled = super.handlePress(x, y);

        if (handled && this.getSelectedItem() == MapGuiLayer.posIcon)
        {
            this.map.startTimerTask(1000, 750);
        }

        return handled;
    }

    @Override
    public int onItemSelected(MenuItem item)
    {
        switch (item.id)
        {
        case 1:
            try
            {
                TrackRecorder recorder = AppContext.getInstance().getTrackRecorder();

                // Sticky means recording is being switched on.
                if (item.isSticky())
                {
                    if (AppContext.getInstance().getTrackRecorder().getTrack() == null)
                    {
                        MapGuiLayer.trackIcon.clearFlag(2);
                    }

                    Track track = recorder.getTrack();

                    // A track that already has points starts a new segment before recording
                    // resumes; an empty track is continued as it is.
                    if (track != null && track.getPointCount() > 0)
                    {
                        track.startNewSegment();
                    }

                    recorder.startRecording();

                    // Starting a recording always leaves the track layer visible.
                    if (!this.map.getTrackLayer().isVisible())
                    {
                        this.map.getTrackLayer().setVisible(true);
                    }
                }
                else
                {
                    recorder.stopRecording();
                }
            }
            catch (Exception e)
            {
                // Any failure is only logged, and the item still returns 0.
                Log.error(e.toString());
            }

            return 0;

        case 2:
            if (item.isSticky())
            {
                // The statistics bar is opened before the statistics are started. Turning it off
                // closes it before stopping.
                this.map.toolBar.setOpen(true);
                this.map.setStatisticsRunning(true);
            }
            else
            {
                this.map.toolBar.setOpen(false);
                this.map.setStatisticsRunning(false);
            }

            return 0;

        case 3:
            if (this.map.mapState != null)
            {
                // Both directions first close the statistics bar and clear flag 2 on the stat icon.
                this.map.toolBar.setOpen(false);
                MapGuiLayer.statIcon.clearFlag(2);

                if (item.isSticky())
                {
                    boolean shown = this.map.show3DMap();

                    // If the 3D map could not be shown, flag 2 is cleared so the icon matches the
                    // failed attempt.
                    if (!shown)
                    {
                        MapGuiLayer.view3dIcon.clearFlag(2);
                    }
                }
                else
                {
                    boolean shown = this.map.show2DMap();

                    // If the 2D map could not be shown, flag 2 is set again.
                    if (!shown)
                    {
                        MapGuiLayer.view3dIcon.setFlag(2);
                    }
                }
            }

            return 0;

        case 4:
            if (this.map.mapState != null)
            {
                // Both flags are cleared first so exactly one state shows: mode 0 has neither
                // flag, mode 1 has flag 2, mode 2 has flag 64.
                MapGuiLayer.angleIcon.clearFlag(2);
                MapGuiLayer.angleIcon.clearFlag(64);
                // cycles through the three angle modes
                this.map.angleMode = (this.map.angleMode + 1) % 3;

                if (this.map.angleMode == 1)
                {
                    MapGuiLayer.angleIcon.clearFlag(64);
                    MapGuiLayer.angleIcon.setFlag(2);
                }

                if (this.map.angleMode == 2)
                {
                    MapGuiLayer.angleIcon.clearFlag(2);
                    MapGuiLayer.angleIcon.setFlag(64);
                }

                // Example: mode 2 becomes (2 + 1) % 3 = 0, both flags stay cleared, and view mode
                // key 1000 receives 0.
                this.map.mapState.setViewMode(1000, this.map.angleMode);
            }

            return 0;

        case 5:
            if (this.map.mapState != null)
            {
                // Sticky sets view mode key 1 to 0, otherwise to 1.
                this.map.mapState.setViewMode(1, item.isSticky() ? 0 : 1);
            }

            return 0;

        case 6:
            if (this.map.mapState != null)
            {
                // When not sticky, the map state's view mode for key 1 is passed back; when sticky,
                // 2 is passed.
                this.map.mapState.setViewMode(1, !item.isSticky() ? this.map.mapState.getViewMode(1) : 2);
            }

            return 0;

        case 7:
            // Like cases 3 to 6, nothing happens while there is no map state.
            if (this.map.mapState == null)
            {
                return 0;
            }

            // positionActive reads flag 2 of the position icon.
            boolean positionActive = MapGuiLayer.posIcon.hasFlag(2);
            MapGuiLayer.posIcon.hasFlag(64);
            boolean connected = AppContext.getInstance().isGpsConnected();
            boolean hasSignal = AppContext.getInstance().hasGpsSignal();

            // A locked map turns the compass off and resets its rotation. It then brings the GPS
            // connection in line with the position flag: connect when active and disconnected,
            // disconnect when inactive and connected.
            if (this.map.mapState.isLocked())
            {
                CompassSensor.setEnabled(false);
                CompassSensor.setRotation(0);

                if (!connected && positionActive)
                {
                    AppContext.getInstance().connectGps();
                }
                else if (connected && !positionActive)
                {
                    AppContext.getInstance().disconnectGps();
                }
            }
            else
            {
                // When unlocked, the branches are tried in order and follow decides whether the
                // map is enabled. Example: with GPS disconnected and the position inactive, flag 2
                // is set, GPS connects and the map is disabled, because follow stays false.
                boolean follow = false;

                if (this.map.mapState.isFixOnMap() && !this.map.mapState.hasFix() && !positionActive)
                {
                    MapGuiLayer.posIcon.setFlag(2);
                    MapGuiLayer.posIcon.clearFlag(64);
                    CompassSensor.setEnabled(false);
                    follow = true;
                }
                else if (!connected && !positionActive)
                {
                    MapGuiLayer.posIcon.setFlag(2);
                    MapGuiLayer.posIcon.clearFlag(64);
                    AppContext.getInstance().connectGps();
                    CompassSensor.setEnabled(false);
                }
                else if (!hasSignal)
                {
                    // Reached with GPS connected or the position active, but with no signal. Both
                    // flags are cleared and GPS is disconnected.
                    MapGuiLayer.posIcon.clearFlag(2);
                    MapGuiLayer.posIcon.clearFlag(64);
                    AppContext.getInstance().disconnectGps();
                    CompassSensor.setEnabled(false);
                }
                else if (positionActive && this.map.mapState.hasFix())
                {
                    // An active position with a fix switches to flag 64 and turns the compass on,
                    // and the map stays enabled.
                    MapGuiLayer.posIcon.clearFlag(2);
                    MapGuiLayer.posIcon.setFlag(64);
                    CompassSensor.setEnabled(true);
                    follow = true;
                }
                else if (this.map.mapState.hasFix())
                {
                    follow = false;
                }
                else
                {
                    follow = positionActive;
                }

                if (follow)
                {
                    this.map.setEnabled(true);
                }
                else
                {
                    this.map.setEnabled(false);
                }
            }

            return 0;

        default:
            return 0;
        }
    }
}
