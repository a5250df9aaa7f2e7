package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

import fendelor.gui.FileDialog;

/**
 * What becomes of a chosen track file: to record into it (onTrackSelected), or to show it on a
 * map that covers its start (showTrack). A pack "x.pk" is shown from its entry "x.trk" or
 * "x.gpx", only with a licence for the pack. A file that cannot be read is reported.
 */
public abstract class TrackManagementDialog extends TrackGui {
	private static final Command newCommand = new Command("Neuer Track", 8, 1);
	protected final TrackCallback callback;

	public TrackManagementDialog(TrackCallback callback, Parent parent) {
		super(parent.getStoragePath("tracks"));
		this.callback = callback;
	}

	/** Records into the file at path; t is its track if already read. */
	public abstract void onTrackSelected(String path, Track t);

	/** Replaces the shown track with the one read from path. */
	public abstract void openTrack(String path);

	public abstract void showTrack(Track t);

	public abstract void closeView();

	/** Opens the map start at the position. */
	public abstract boolean checkAccess(MapEntry start, GeoPosition gpsPos);

	/** The map shown now. */
	public abstract MapEntry getCurrentPanel();

	@Override
	public void show() {
		super.show();
		if (mode == RECORD)
			FileDialog.getMenu(this).addCommand(newCommand);
	}

	@Override
	public void onCommand(Command command, Displayable displayable) {
		if (command == newCommand)
			onFileSelected(FileDialog.getCurrentPath(this) + "Track_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".trk");
		else
			super.onCommand(command, displayable);
	}

	@Override
	public void onFileSelected(String path) {
		closeView();
		try {
			if (mode == RECORD) {
				if (path.toLowerCase().endsWith(".pk") || path.toLowerCase().indexOf(".pk/") >= 0)
					throw new IllegalArgumentException("Tracks in Paketen sind nicht beschreibbar");
				onTrackSelected(path, null);
			} else {
				Track t = load(path);
				if (t != null) {
					callback.closeTrack();
					Waypoint first = t.getFirstPoint();
					MapEntry current = getCurrentPanel();
					if (first != null && (current == null || !current.contains(first))) {
						MapEntry[] maps = RouteLayers.select(RouteLayers.getMaps(3), first);
						if (maps != null && maps.length > 0)
							checkAccess(maps[0], first);
					}
					showTrack(t);
				}
			}
		} catch (RuntimeException e) {
			Log.showError("0094 Open track failed! " + path, e);
		}
	}

	@Override
	public void reopen() {
		Track t = AppContext.getInstance().getTrackManager().getCurrentTrack();
		if (t != null && t.getPath() != null) {
			try {
				openTrack(t.getPath());
			} catch (RuntimeException e) {
				Log.showError("0094 Open track failed! " + t.getPath(), e);
			}
		}
	}

	private Track load(String path) {
		String lower = path.toLowerCase();
		int ix = lower.endsWith(".pk") ? lower.length() - 3 : lower.indexOf(".pk/");
		if (ix < 0)
			return new Track(true, path);
		String pack = path.substring(0, ix + 3);
		if (!(new PathCheck(pack).isValid() || UsageTimer.isPremium(0))) {
			Log.showError("Für \"" + pack + "\" fehlt die Lizenz!");
			return null;
		}
		if (!lower.endsWith(".pk"))
			return new Track(true, path);
		String entry = path + "/" + path.substring(path.lastIndexOf('/') + 1, ix);
		Track t = new Track(true, entry + ".trk");
		if (!t.isLoaded())
			t = new Track(true, entry + ".gpx");
		if (!t.isLoaded())
			throw new IllegalArgumentException("Kein Track im Paket");
		return t;
	}
}
