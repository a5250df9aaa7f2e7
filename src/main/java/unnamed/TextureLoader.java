package unnamed;

import android.graphics.Bitmap;

/**
 * Ladeobjekt für Rasterkacheln, das seine Daten aus den Layern bezieht.
 */
public class TextureLoader implements Runnable {
	private Layer[] layers;
	private ObjectList cache;
	private int[] tileCoord;
	private int sampleScale;
	private int packFactor;
	private boolean cancelled;

	/**
	 * Erzeugt ein Ladeobjekt. Es wird der Pack Faktor und der Sampling-Faktor bestimmt.
	 * 
	 * @param layer
	 *            Layer, dessen Ebenen geladen werden
	 */
	public TextureLoader(RouteLayers layer) {
		cache = new ObjectList();
		tileCoord = new int[2];
		init(layer);
	}

	/**
	 * Schaltet auf einen Layer um.
	 * 
	 * @param layer
	 *            Neuen Layer
	 */
	public void init(RouteLayers layer) {
		// Packed layers use a pack factor of 2 and all others 16, judged only by the first layer's
		// path. An empty layer set leaves the previous factor in place.
		layers = new Layer[layer.getLayerCount()];
		if (layers.length > 0) {
			for (int i = 0; i < layers.length; i++)
				layers[i] = layer.getLayer(i);

			if ((layers[0].basePath + layers[0].getInfo().path).indexOf(".pk") != -1)
				packFactor = PackReader.MODE_PACKED;
			else
				packFactor = PackReader.MODE_MANAGED;
		}
		int mem = DeviceInfo.getMemTotal();
		float bogo = DeviceInfo.getBogoMips();
		if (bogo < 100f) // Zu kleiner BogoMips-Wert: ersatzweise die maximale CPU-Frequenz
			bogo = DeviceInfo.getMaxCpuFreq() / 1000.0F;
		// Example: 512000 memory and 500 BogoMIPS give 2. A tile width of 256 or less then halves
		// it to 1.
		if (mem < 240000)
			sampleScale = 4;
		else if (bogo >= 800)
			sampleScale = 1; // Volle Auflösung
		else if (bogo >= 300)
			sampleScale = 2;
		else
			sampleScale = 4;

		int tex = layers.length > 0 ? layers[0].getInfo().tileWidth : 0;
		if (tex <= 256 && sampleScale > 1) // Bei kleinen Kacheln wird der Faktor halbiert
			sampleScale = sampleScale >> 1;
		Log.debug("BOGO-MIPS:" + bogo + " MEM:" + mem + " TEX:" + tex + " SAMP: " + sampleScale);
	}

	/**
	 * Anzahl der geladenen Bilder für Kachel
	 * 
	 * @return Wie viele der angeforderten Bilder sind im Cache
	 */
	public int countLoaded() {
		// This is not synchronized. Callers hold the lock on this loader.
		Object cacheData[] = cache.toArray();
		int numCache = cache.size();
		int loadedCount = 0;
		for (int i = 0; i < numCache; i++) {
			Tile tile = (Tile) cacheData[i];
			if (tile != null && tile.bitmap != null)
				loadedCount++;
		}

		return loadedCount;
	}

	/**
	 * Lädt die angeforderten Bilder.
	 */
	@Override
	public void run() {
		// The first pass loads only tiles whose file exists, and the second loads the rest until
		// cancelled. Both stop once 4 loaded tiles are waiting. The cache size is reread on every
		// step because requestTile and pollLoaded change it. A tile dropped from the cache during
		// its load is released afterwards.
		Tile tile = null;
		int numCache = cache.size();
		int idx = 0;

		try {
			for (idx = 0; idx < numCache;) {
				synchronized (this) {
					int loaded = countLoaded();
					numCache = cache.size();
					if (numCache <= idx || loaded >= 4)
						break;
					tile = (Tile) cache.get(idx);
				}
				if (tile.bitmap == null)
					loadTile(tile, true);
				synchronized (this) {
					if (!cache.contains(tile)) {
						tile.release();
					}
					idx++;
				}
			}

			for (int i = 0; i < numCache;) {
				if (cancelled) {
					cancelled = false;
					break;
				}
				synchronized (this) {
					int loaded = countLoaded();
					numCache = cache.size();
					if (numCache <= i || loaded >= 4)
						break;
					tile = (Tile) cache.get(i);
				}
				if (tile.bitmap == null)
					loadTile(tile, false);
				synchronized (this) {
					if (!cache.contains(tile)) {
						tile.release();
					}
					i++;
				}
			}

		} catch (Exception e) {
			// Interruption clears the whole cache.
			if (e instanceof InterruptedException) {
				cancel();
				return;
			}
			// On any other failure, only the tile being processed is removed and released.
			if (tile != null)
				synchronized (this) {
					tile = (Tile) cache.take(tile);
					if (tile != null)
						tile.release();
				}
			Log.error("Laden fehlgeschlagen", e);
		}
	}

	private void generateMipmaps(Bitmap raw, Tile tile) {
		// Each level halves each side until it reaches 1×1, with at most 11 levels including the
		// raw bitmap. Example: 256×128 stops at 1×1 with 9 levels.
		int mipmapCount = 11;
		int w = raw.getWidth();
		int h = raw.getHeight();
		Bitmap bits = raw;
		Object mipMaps[] = new Object[mipmapCount];
		mipMaps[0] = raw;

		for (int i = 1; i < mipmapCount; i++) {
			if (w > 1)
				w >>= 1;
			if (h > 1)
				h >>= 1;
			boolean lastLevel = false;
			if (w == 1 && h == 1) {
				lastLevel = true;
			}

			bits = Bitmap.createScaledBitmap(bits, w, h, true);
			mipMaps[i] = bits;
			if (lastLevel) {
				mipmapCount = i + 1;
				break;
			}
		}

		synchronized (this) {
			tile.levels = mipMaps;
			tile.levelCount = mipmapCount;
		}
	}

	private void loadTile(Tile tile, boolean buffered) {
		String url = null;
		String file = null;
		PackStream in = null;
		int zoomLevel = tile.zoom;
		// The zoom is an index into layers. When it is out of range, the tile stays without a
		// bitmap.
		if (layers != null && zoomLevel >= 0 && zoomLevel < layers.length) {
			Layer layer = layers[zoomLevel];
			LayerInfo info = layer.getInfo();

			// Tile indices are the pixel position divided by the tile size, minus one.
			url = info.tilePath(layer.basePath + info.path,
					(tile.column / info.tileWidth) - 1,
					(tile.row / info.tileHeight) - 1);
			// The first pass skips tiles whose file is not present.
			if (buffered && !FileCheck.exists(url)) {
				return;
			}
			file = info.tileName((tile.column / info.tileWidth) - 1, (tile.row / info.tileHeight) - 1);
			try {
				// the reader may throw this without declaring it
				if (false) {
					throw (InvalidVersionException) null;
				}
				in = PackReader.openWithFallback(url, file, createDecoder(layer), packFactor,
						info.version);
			} catch (InvalidVersionException ie) {
				in = null;
				// A version mismatch is reported and the tile stays unloaded.
				AppContext.getInstance().setVersionMismatch(true);
			}

			try {
				if (in != null && !in.isDetached()) {
					try {
						Icon icon = BitmapDecoder.decode(in, sampleScale);
						if (icon != null) {
							generateMipmaps(icon.bitmap, tile);
							// The bitmap is set after the mipmaps, so countLoaded counts a tile
							// only once its levels exist.
							tile.bitmap = icon;
						}
					} catch (Exception decodeError) {
						Log.error("load Image Error!(" + url + ")", decodeError);
					}
					return;
				}
			} catch (Exception e) {
				Log.error("load Image Err", e);
				throw e;
			} finally {
				if (in != null)
					in.close();
			}
			return;
		} else { // Layerindex liegt ausserhalb der Kachelmenge
			return;
		}
	}

	/**
	 * Types 0 and 5 share ByteDecoder. Any other type returns null.
	 */
	private PackStream createDecoder(Layer layer) {
		final LayerInfo info = layer.getInfo();
		PackStream tileSource = null;
		switch (info.storageType) {
		case 4:
			tileSource = new IndexedTileSource(4, info.sourceKey, info.sourceIndex);
			break;

		case 3:
			tileSource = new IndexedTileSource(3, info.sourceKey, info.sourceIndex);
			break;

		case 1:
			tileSource = new IndexedTileSource(1, info.sourceKey, info.sourceIndex);
			break;
		case 0:
		case 5:
			tileSource = new ByteDecoder(layer.getInfo());
			break;
		}
		return tileSource;
	}

	/**
	 * Fordert den Lader an ein bestimmtes Bild bereitzustellen
	 * 
	 * @param tx
	 *            Teil X
	 * @param ty
	 *            Teil Y
	 * @param zoomLevel
	 *            Zoomstufe
	 */
	public void requestTile(int tx, int ty, int zoomLevel) {
		// Duplicates are detected by column, row and zoom. Every request schedules the loader
		// again.
		Tile tile = new Tile(tx, ty, zoomLevel, this);
		synchronized (this) {
			if (!cache.contains(tile))
				cache.add(tile);
		}
		BackgroundExecutor.scheduleDelayed(this, 19, 0, false, 1000);
	}

	/**
	 * Projeziert einen Punkt auf einem Layer. Delegiert nur an Layer
	 * 
	 * @param px
	 *            Pixel X
	 * @param py
	 *            Pixel Y
	 * @param zoomLevel
	 *            Stufe
	 * @return Koordinate oder <code>null</code>
	 */
	public GeoPosition toPoint(int px, int py, int zoomLevel) {
		return zoomLevel < layers.length ? layers[zoomLevel].toCoordinates(px, py) : null;
	}

	/**
	 * Schaut welche Kachel hinter einer Koordinate sitzt.
	 * 
	 * @param lat
	 *            Breitengrad
	 * @param lon
	 *            Längengrad
	 * @param zoomLevel
	 *            Einzoomstufe
	 * @return Kachel koordinate oder <code>null</code>
	 */
	public int[] toTileCoords(float lat, float lon, int zoomLevel) {
		return (zoomLevel < layers.length) ? layers[zoomLevel].toPixels(new GeoPosition(lat, lon, 0))
				: null;
	}

	/**
	 * Erfragt eine Kachel aus dem Cache. Die zuletzt angeforderte geladene Kachel wird aus dem
	 * Cache entfernt und geliefert, sonst die erste Kachel ohne Bild.
	 * 
	 * @return Kachel oder <code>null</code>
	 */
	public synchronized Tile pollLoaded() {
		// Returns the last loaded tile and removes it. If none is loaded, the first tile is
		// returned and stays cached. An empty cache returns null.
		Tile result = null;
		int cacheSize = cache.size();
		if (cacheSize > 0) {
			for (int j = cacheSize - 1; j >= 0; j--) {
				result = (Tile) cache.get(j);
				if (result.bitmap != null) {
					break;
				}
			}
			if (result.bitmap != null) {
				cache.removeElement(result);
			}
		}
		return result;
	}

	/**
	 * Bricht das Laden ab und leert den Cache.
	 */
	public synchronized void cancel() {
		shutdown(false);
	}

	/**
	 * Bricht das Laden ab und gibt alle Kacheln frei.
	 * 
	 * @param hard
	 *            Ob auch gleich die Lader gekappt werden sollen
	 */
	public synchronized void shutdown(boolean hard) {
		// The second pass of run reads this flag and clears it.
		cancelled = true;
		int size = cache.size();
		for (int i = 0; i < size; i++) {
			Tile tile = (Tile) cache.get(i);
			if (tile != null)
				tile.release();
		}
		cache.clear();
		if (hard)
			HttpFetcher.cancelled = true;
	}

	public synchronized void evictTile(int x, int y, int zoomLevel) {
		// This probe has no loader. take returns the cached instance, which does have one.
		Tile tile = new Tile(x, y, zoomLevel);
		if (cache.contains(tile)) {
			tile = (Tile) cache.take(tile);
			if (tile != null)
				tile.release();
		}
	}
}
