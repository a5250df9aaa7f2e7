package unnamed;

/** Checks that layer index of a map can be opened: it exists and its descriptor data is sound. */
class RouteChecker
{
	static boolean check(RouteLayers map, int index, Track track, boolean wait, int timeout)
	{
		return index >= 0 && index < map.getLayerCount() && map.getLayer(index).check(null) == 0;
	}
}
