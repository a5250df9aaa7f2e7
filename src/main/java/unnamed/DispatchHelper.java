package unnamed;

/**
 * Where a navigation would start from: the position of the map, null while no map shows one.
 */
public class DispatchHelper {
	private static DispatchHelper instance;

	public static DispatchHelper getInstance() {
		if (instance == null)
			instance = new DispatchHelper();
		return instance;
	}

	public GeoPosition getTarget() {
		AppContext context = AppContext.getInstance();
		MapState ms = context != null ? context.getMapState() : null;
		return ms != null ? ms.getPosition() : null;
	}
}
