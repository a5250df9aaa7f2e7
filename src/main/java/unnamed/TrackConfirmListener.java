/*
 * Answer handler for the track-data question: any command starts the track, overwriting with trace
 * data only on yes, then returns to the map's main screen while the start runs on its own thread.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class TrackConfirmListener implements CommandListener {
    final TrackOpenHandler owner;
    final String path;
    final Track t;

    TrackConfirmListener(TrackOpenHandler owner, String path, Track t) {
        this.owner = owner;
        this.path = path;
        this.t = t;
    }

    @Override
    public void onCommand(Command cmd, Displayable d) {
        owner.startTrack(path, t, cmd == Dialogs.yesCommand);
        GuiMaster.getDisplay().setCurrent(NavBrowser.getMapGui(owner.browser).getMainScreen());
    }
}
