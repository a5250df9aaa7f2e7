/*
 * Background step that makes the given track the browser's route track, passing on the overwrite
 * choice from the question dialog.
 */
package unnamed;

class TrackStartTask extends ThreadLight {

	final TrackOpenHandler owner;
	final Track t;
	final boolean overwrite;

	TrackStartTask(TrackOpenHandler owner, String errMessage, Track track, boolean overwrite) {
		super(errMessage);
		this.owner = owner;
		t = track;
		this.overwrite = overwrite;
	}

	@Override
	public void doWork() {
		owner.browser.setRouteTrack(t, overwrite);

	}

}
