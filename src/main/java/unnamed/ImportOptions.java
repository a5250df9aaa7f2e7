package unnamed;

/**
 * What an import takes from a track file.
 */
public class ImportOptions {
	public boolean trackPoints = true;
	public boolean waypoints = true;
}
