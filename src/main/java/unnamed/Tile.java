/*
 * Holds a map tile keyed by column, row and zoom, with a decoded image and its mipmap levels.
 * equals compares only those three coordinates, so a lookup tile built without a loader matches
 * the cached one. release recycles the image and its levels under the loader's lock. If four or
 * more images were loaded beforehand, it schedules the loader to run again.
 */
package unnamed;

import android.graphics.Bitmap;

public class Tile {
	public int column, row, zoom;
	public Icon bitmap;
	public TextureLoader loader;
	public int textureId;
	public Object[] levels;
	public int levelCount;

	Tile(int x, int y, int zoom, TextureLoader owner) {
		this(x, y, zoom);
		loader = owner;
	}

	Tile(int x, int y, int zoom) {
		this.column = x;
		this.row = y;
		this.zoom = zoom;
	}

	@Override
	public boolean equals(Object other) {
		Tile ot = (Tile) other;
		return column == ot.column && row == ot.row && zoom == ot.zoom;
	}

	@Override
	public String toString() {
		return "(" + column + "," + row + "," + zoom + ") " + bitmap;
	}

	public void release() {
		try {
			synchronized (loader) {
				int loadedCount = loader.countLoaded();
				if (bitmap != null && bitmap.bitmap != null && !bitmap.bitmap.isRecycled()) {
					bitmap.bitmap.recycle();
				}
				if (levels != null) {
					for (int j = 0; j < levels.length; j++) {
						Bitmap lvl = (Bitmap) levels[j];
						if (lvl != null && !lvl.isRecycled()) {
							lvl.recycle();
						}
					}
				}
				levelCount = 0;
				levels = null;
				bitmap = null;
				if (loadedCount >= 4)
					BackgroundExecutor.schedule(loader, 19, 0, false);
			}
		} catch (Exception ex) {
			Log.error("cleanUp ", ex);
		}
	}

}
