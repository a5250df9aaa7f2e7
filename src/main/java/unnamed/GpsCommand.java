package unnamed;

class GpsCommand extends ThreadLight
{
    final MapGuiLayer map;

    GpsCommand(MapGuiLayer map, String name)
    {
        super(name);
        this.map = map;
    }

    @Override
    public void doWork()
    {
        // Runs on its own named thread and only saves the recorder's track.
        TrackRecorder recorder = AppContext.getInstance().getTrackRecorder();
        recorder.saveTrack();
    }
}
