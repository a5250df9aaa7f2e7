package unnamed;

/**
 * Builds the screens that overlays open.
 */
public class ScreenFactory {
	/** The elevation profile of a track; its back command returns to the present screen. */
	public static ElevationForm createElevationScreen(Track track) {
		return new ElevationForm(track, GuiMaster.getInstance().getCurrent());
	}
}
