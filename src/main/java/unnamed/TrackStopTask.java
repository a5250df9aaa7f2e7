/*
 * Work step that saves the current track recorder's track; errMessage is passed on to ThreadLight.
 */
package unnamed;

class TrackStopTask extends ThreadLight
{
    final MapGuiLayer map;

    TrackStopTask(MapGuiLayer map, String errMessage)
    {
        super(errMessage);
        this.map = map;
    }

    @Override
    public void doWork()
    {
        TrackRecorder recorder = AppContext.getInstance().getTrackRecorder();
        recorder.saveTrack();
    }
}
