/*
 * Background step of view creation. With no native map, it creates the view timer and loads the
 * native library; on finish it creates and attaches the view, logging or showing any error.
 */
package unnamed;

import java.util.Timer;

class ViewCreateTask extends ActionTask {
	final Map3DView owner;

	ViewCreateTask(Map3DView owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		if (owner.glMap == null) {
			owner.timer = new Timer();
			System.loadLibrary("map3d");
		}
	}
	
	@Override
	public void onFinish() {
		if (this.error == null) {
			try {
				owner.createView(owner.getWidth(), owner.getHeight());
				owner.attach();
			} catch (Exception e) {
				owner.viewCreated = false;
				Log.logException("createNewView", e);
			}
		}
		else {
			Log.showError("Error!", this.error);
		}
	}
}
