/*
 * Passes the first two entries of a tile notification to the native map, but only while the view
 * is ready; failures are printed.
 */
package unnamed;

class TileNotifier extends TileLoader {
	final Map3DView owner;

	TileNotifier(Map3DView owner, Layer layer) {
		super(layer);
		this.owner = owner;
	}

	@Override
	public void notifyTiles(final String[] coords) {
		try {
			if (coords != null && owner.hasMap()) {
				owner.glMap.nativeNotifyTile(coords[0], coords[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
