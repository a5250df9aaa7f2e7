/*
 * Reads two-byte cell values from tile files and fetches missing tile files in the background.
 * cellAt resolves a file name, rereads the file only when that name differs from the last one
 * read, and then indexes the cached bytes. request adds keys to a queue guarded by this object's
 * lock and schedules run, which makes a local-only pass and then a pass that may download.
 * cancelLoading clears the queue and sets a flag that ends the current pass.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class TileLoader implements Runnable
{
	private Layer map;
	int pending;

	private String prefix;
	private String lastKey;
	private LayerInfo info;
	private byte[] pixels;
	private boolean stopped;

	private ObjectList queue = new ObjectList();

	public TileLoader(Layer layer)
	{
		setMap(layer);
	}

	public void setMap(Layer layer)
	{
		map = layer;
		info = map.getInfo();
		prefix = map.baseUrl + info.path;
	}

	public int valueAt(GeoPosition pos)
	{
		int[] m = map.toPixels(pos);
		return cellAt(m[0], m[1]);
	}

	public int cellAt(int cellX, int cellY)
	{
		String name = info.resolve(prefix, cellX, cellY, true);
		if (!name.equals(lastKey) || pixels == null)
		{
			lastKey = name;
			PackStream in = PackReader.open(name,  null, AppContext.useCache()  ? PackReader.MODE_MANAGED : PackReader.MODE_PLAIN);
			pixels = in.readAll();
			in.close();
		}
		int squareSize = map.getInfo().tileSize;
		int offsetX = cellX % squareSize;
		int offsetY = cellY % squareSize;
		
		// two bytes per cell, rows are squareSize + 1 cells wide
		int index = 2 * (offsetX + (squareSize + 1) * offsetY);
		// Big-endian 16-bit value with the high byte sign-extended: bytes 0x01, 0x02 give 258.
		// With squareSize 4, cell offset (1,2) reads index 2*(1+5*2) = 22.
		return (pixels[index] << 8) | (pixels[index + 1] & 0xFF);
	}

	public void notifyTiles(String tiles[])
	{
		for (int i = 0; i < tiles.length; i++)
		{
			System.out.println("notifyTile" + tiles[i]);
		}
	}

	@Override
	public void run()
	{
		loadTiles(true);
		loadTiles(false);
	}

	/**
	 * Works on a snapshot of the queue so request can add keys meanwhile; in the local-only pass
	 * missing files are set to null rather than downloaded.
	 */
	private void loadTiles(boolean localOnly)
	{
		ObjectList queueCopy;

		synchronized(this) {
			queueCopy = (ObjectList) queue.clone();
		}

		int qlen = queueCopy.size();

		for (int i = 0; i < qlen; i++)
		{
			if (stopped)
			{
				// The flag is reset when seen, so a cancel ends one pass; the next pass copies the
				// already cleared queue.
				stopped = false;
				break;
			}
			String key = queueCopy.get(i).toString();

			String keys[] = new String[] { key + ".npg", key + ".loc" };
			int k = 0;
			FileConnection f = null;
			for (; k < keys.length; k++)
			{
				try
				{
					f = (FileConnection) ConnectionFactory.open(keys[k], Connector.READ);
					// The connection is closed once checked; only a failure below closes it again.
					boolean present = FileCheck.check(keys[k], f);
					f.close();
					if (present)
						continue;
					if (localOnly)
					{
						keys[k] = null;
						continue;
					}
					if (keys[k].indexOf("/navbr/net/") > 0)
					{

						// The .npg file is requested with a minimum of 132000, the .loc file with
						// 0.
						int minsize = k == 0 ? 132000 : 0;
						try
						{
							if (NetResourceManager.getInstance().loadFileRange(keys[k], minsize, 0) == null)
								keys[k] = "ERROR " + keys[k];
						}
						catch (InterruptedException iex)
						{
							// An interrupt drops every queued key and leaves without notifying.
							queue.clear();
							keys[k] = "ERROR " + keys[k];
							return;
						}
						catch (Exception ex)
						{
							Log.error("Laden fehlgeschlagen", ex);
							keys[k] = "ERROR " + keys[k];
							ex.printStackTrace();
						}
					}
					continue;
				}
				catch (Exception ex)
				{
				}
				try
				{
					if (f != null)
						f.close();
				}
				catch (Exception ex2)
				{
				}
				break;
			}
			// A null first key means the local pass found the .npg missing, so the key stays
			// queued for the download pass.
			if (keys[0] != null)
			{
				synchronized(this) {
					queue.removeElement(key);
				}
				pending--;
				notifyTiles(keys);
			}
		}
	}

	public String request(String key)
	{
		synchronized(this) {
			// Duplicate keys are ignored, so pending counts distinct queued keys.
			if (!queue.contains(key))
			{
				pending++;
				queue.add(key);
			}
		}
		BackgroundExecutor.submit(this, 1000 / 54, 0, false);
		return key;
	}

	public String tileName(int cellX, int cellY)
	{
		return info.resolve(prefix, cellX, cellY, false);
	}

	/**
	 * stop background loading of all tiles
	 */
	public synchronized void cancel()
	{
		cancelLoading(false);
	}

	/**
	 * stop background loading of all tiles
	 */
	public synchronized void cancelLoading(boolean abortTransfer)
	{
		queue.clear();
		stopped = true;
		if (abortTransfer)
		{
			HttpFetcher.cancelled = true;
		}
	}
}
