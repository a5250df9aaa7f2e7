/*
 * Background step of opening a track: anchors the last track at the current map position and
 * attaches it to that map; openTrack sets the last track before starting it.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class TrackOpenTask extends ThreadLight {



	final TrackOpenHandler owner;



	TrackOpenTask(TrackOpenHandler owner, String errMessage) {
		super(errMessage);
		this.owner = owner;
	}

	@Override
	public void doWork() {
		NavBrowser.getLastTrack(owner.browser).setReference(NavBrowser.getCurrentMap(owner.browser).getPosition(), null);
		NavBrowser.getCurrentMap(owner.browser).setTrack(NavBrowser.getLastTrack(owner.browser));
	}

}
