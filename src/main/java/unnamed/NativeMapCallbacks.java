/*
 * Connects native map callbacks to the owning 3D view. Plain tile requests go to the view's tile
 * notifier; texture requests, evictions and coordinate conversions go to its overlay loader,
 * offset by glMap.tileOffset. Altitude changes reach the controller through the view, and icon and
 * log requests go to the resource loader and log.
 */
package unnamed;

import fendelor.map.GLMap;

/**
 * Callbacks from the native map. Texture tile requests go through the overlay loader and are
 * ignored until it exists.
 */
class NativeMapCallbacks extends GLMap {
	final Map3DView owner;
	final Map3DView presentation;

	NativeMapCallbacks(Map3DView owner, MapState dataSource, Map3DView presentation) {
		super(dataSource);
		this.owner = owner;
		this.presentation = presentation;
	}

	@Override
	public String requestTile(int x, int y, long layer) {
		return this.presentation.requestTile(x, y, layer);
	}

	@Override
	public void breakTexTile(int x, int y, int level) {
		if (owner.overlayLoader != null) {
			// Native levels are shifted by tileOffset. Example: with offset 2, level 3 reaches the
			// loader as 5.
			owner.overlayLoader.evictTile(x, y, owner.glMap.tileOffset + level);
		}
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void clearTexTiles() {
		// The native side dropped all texture tiles: the overlay's loaded tiles are released.
		if (owner.overlayLoader != null) {
			owner.overlayLoader.cancel();
		}
	}

	@Override
	public void requestTexTile(int x, int y, int level) {
		if (owner.overlayLoader != null) {
			owner.overlayLoader.requestTile(x, y, owner.glMap.tileOffset + level);
		}
	}

	@Override
	public Tile currentTile() {
		// Null when no loader exists; otherwise, whatever the loader's pollLoaded yields.
		return owner.overlayLoader != null ? owner.overlayLoader.pollLoaded() : null;
	}

	@Override
	public float[] toCoordinate(int x, int y, int zoom) {
		if (owner.overlayLoader != null) {
			GeoPosition pos = owner.overlayLoader.toPoint(x, y, owner.glMap.tileOffset);
			if (pos != null) {
				return new float[]{pos.getLatitude(), pos.getLongitude()};
			}
		}
		// Null when no loader exists or the loader finds no position.
		return null;
	}

	@Override
	public int[] toPixel(float latitude, float longitude, int zoom) {
		// Null when no loader exists.
		return owner.overlayLoader != null ? owner.overlayLoader.toTileCoords(latitude, longitude, owner.glMap.tileOffset) :
				null;
	}

	@Override
	public boolean isHighlighted(int zoom) {
		// The zoom value is used as the feature id.
		return this.presentation.isFeatureAllowed(zoom);
	}

	@Override
	public void setAltitudeTxt(int text) {
		// Only a changed altitude is forwarded, so repeated values reach the controller once.
		if (owner.altitude != text) {
			owner.showAltitude(text);
			owner.altitude = text;
		}
	}

	@Override
	public byte[] a(String iconName) {
		// Returns null after logging when loading fails.
		byte[] data = null;
		try {
			data = ResourceLoader.loadBytes(iconName, true);
		} catch (Exception e) {
			Log.logException("load byte icon faild", e);
		}
		return data;
	}

	@Override
	public void b(String text) {
		Log.debug(text);
	}
}
