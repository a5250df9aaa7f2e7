package unnamed;

import java.io.File;

import javax.microedition.io.file.FileConnection;

import fendelor.track.TrackSelectDialog;

/**
 * The track chooser of the browser: open() shows a track file on the map, openRecording() picks
 * or creates the file a recording goes into; the folder "tracks" of the app is its root.
 */
public abstract class TrackGui extends TrackSelectDialog {
	protected static final int OPEN = 0;
	protected static final int RECORD = 1;
	protected int mode = OPEN;

	public TrackGui(String root) {
		super(root);
	}

	/** Creates the track folder. */
	public static void initialize() {
		try {
			new File(FileConnection.toPath(AppContext.getInstance().getStoragePath("tracks"))).mkdirs();
		} catch (Exception e) {
			Log.warning("Track folder: " + e);
		}
	}

	/** Adds a waypoint at the map position. */
	public static void addWaypoint() {
		PoiManager.getInstance().addPoiAtMapPosition(null);
	}

	public void open() {
		mode = OPEN;
		show();
	}

	/** The chooser, where track files can also be copied, renamed and deleted. */
	public void showList() {
		open();
	}

	public void openRecording() {
		mode = RECORD;
		show();
	}

	/** Reads the shown track again from its file. */
	public abstract void reopen();
}
