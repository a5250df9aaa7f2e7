/*
 * Finds the map entry that covers a target position, reloading the layer list first when it is
 * marked stale. When the entry's check passes, it switches the 2D layer to that entry.
 */
package unnamed;

class LocationLookupTask extends ThreadLight {
	public MapEntry[] layers;
	public boolean stale;
	public GeoPosition target;
	final MapLayer2D owner;

	LocationLookupTask(MapLayer2D owner) {
		this.owner = owner;
	}

	@Override
	public void doWork() {
		if (stale) {
			layers = RouteLayers.getMaps(3);
			stale = false;
		}
		MapEntry matchedLocation = RouteLayers.find(owner.currentMap, target,
				layers);
		if (target != null && matchedLocation != null && matchedLocation
				.check((StringBuffer) null) == 0) {
			owner.setContentWithLocation(matchedLocation, target, true);
		}
	}
}
