package unnamed;

/**
 * Runs work on a dispatcher; without one, on the UI thread.
 */
public class Dispatcher {
	public static void dispatch(Dispatcher dispatcher, Runnable action) {
		if (dispatcher != null)
			dispatcher.run(action);
		else
			GuiMaster.runOnUiThread(action);
	}

	protected void run(Runnable action) {
		action.run();
	}
}
