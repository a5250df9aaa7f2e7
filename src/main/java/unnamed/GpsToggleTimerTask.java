/*
 * Timer task that schedules itself on the map's shared timer when built. When run with state 1000
 * it cancels itself, clears the map's timerTask and toggles the GPS connection, reporting the new
 * state.
 */
package unnamed;

import java.util.TimerTask;

class GpsToggleTimerTask extends TimerTask
{
    final MapGuiLayer map;
    int state;

    public GpsToggleTimerTask(MapGuiLayer map, int state, int delay, int period)
    {
        this.map = map;
        this.state = state;

        // A period of 0 means one run after delay milliseconds; any other period repeats.
        if (period == 0)
        {
            map.timer.schedule(this, delay);
        }
        else
        {
            map.timer.schedule(this, delay, period);
        }
    }

    @Override
    public void run()
    {
        // Other states do nothing on each run.
        if (this.state == 1000)
        {
            this.cancel();
            this.map.timerTask = null;

            if (AppContext.getInstance().isGpsConnected())
            {
                AppContext.getInstance().disconnectGps();
                Dialogs.showInfo("GPS-Verbindung", "AUS");
            }
            else
            {
                AppContext.getInstance().connectGps();
                Dialogs.showInfo("GPS-Verbindung", "EIN");
            }
        }
    }
}
