package unnamed;

import java.util.Vector;

/** Looks maps of the store up by a point. */
public class MapIndex
{
	/** The first plain map that shows the point, or null. */
	public static MapRef find(double lat, double lon)
	{
		MapEntry[] maps = RouteLayers.select(RouteLayers.getMaps(3), new GeoPosition(lat, lon, 0f));
		return maps.length > 0 ? new MapRef(maps[0].getKey()) : null;
	}

	public static MapEntry resolve(MapRef ref)
	{
		Vector all = MapCache.getInstance().getMaps();
		for (int i = 0; i < all.size(); i++)
			if (((MapEntry) all.elementAt(i)).getKey().equals(ref.key))
				return (MapEntry) all.elementAt(i);
		return null;
	}
}
