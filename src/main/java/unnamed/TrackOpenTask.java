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
		// The reference is set to the panel position before the track is handed to the panel.
		NavBrowser.getTrack(owner.browser).setReference(NavBrowser.getPanel(owner.browser).getPosition(), null);
		NavBrowser.getPanel(owner.browser).setTrack(NavBrowser.getTrack(owner.browser));
	}

}
