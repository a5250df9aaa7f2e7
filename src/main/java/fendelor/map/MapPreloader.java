/*
 * Lets the user download the tiles of a rectangular area for each layer of a map. The constructor
 * builds one checkbox and one progress gauge per layer, listed in reverse layer order, and labels
 * each with an estimated download size. Start runs the form as a Runnable on a new thread, which
 * walks the tiles of each checked layer, fetches missing files through NetResourceManager and
 * reports the outcome to PreloadCompletion on the UI thread. Cancel sets a volatile flag that the
 * worker polls before each tile.
 */
package fendelor.map;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.FormItem;
import unnamed.ItemChangeListener;
import unnamed.TextValue;
import unnamed.GuiMaster;
import unnamed.FileCheck;
import unnamed.NetResourceManager;
import unnamed.GeoPosition;
import unnamed.RouteLayers;
import unnamed.Layer;
import unnamed.MapEntry;
import unnamed.PreloadCompletion;
import unnamed.LayerEntry;
import unnamed.MathUtil;
import unnamed.StringUtil;

public abstract class MapPreloader extends Form implements CommandListener,
		ItemChangeListener, Runnable {
	private static final Command startCommand = new Command("Laden",
			1, 3);
	private static final Command cancelCommand = new Command("Abbrechen",
			3, 2);
	private volatile boolean cancelled;
	private GeoPosition[] corners;
	private LayerEntry layers[];
	private int layerCount;
	private ChoiceGroup[] choices;
	private Gauge[] gauges;

	public MapPreloader(GeoPosition[] corners, RouteLayers layers) {
		super("Karten Download");

		setTicker(null);

		addCommand(startCommand);
		addCommand(cancelCommand);

		setCommandListener(this);
		setItemStateListener(this);

		this.corners = corners;

		this.layers = layers.getLayers();
		// Layers are offered only when the map has flag bit 4 set; otherwise no rows are built
		// unless an extra layer is found below.
		this.layerCount = (layers.flags & 4) == 0 ? 0
				: this.layers.length;		
		
		try {
		  // The first layer of the first extra map is prepended at index 0 and counted; errors
		  // here are printed and the form continues without it.
		  MapEntry[] extraMaps = RouteLayers.getMaps(131);
		
		  if (extraMaps != null && extraMaps.length > 0) {
		
			RouteLayers rl = (RouteLayers) extraMaps[0];
			LayerEntry[] extraLayers = rl.getLayers();
						
			if(extraLayers != null && extraLayers.length > 0)
			{
				LayerEntry[] temp = new LayerEntry[this.layers.length + 1];
									
				System.arraycopy(this.layers, 0, temp, 1, this.layers.length);
				
				this.layers = temp;
				this.layers[0] = extraLayers[0];				
				this.layerCount++;
			}
		  }
		} catch(Exception e)
		{
			e.printStackTrace();			
		}		
		
		if (this.layerCount > 0) {
			this.choices = new ChoiceGroup[this.layerCount];
			this.gauges = new Gauge[this.layerCount];

			int i = 0;
			
			// Row i shows layer layerCount - i - 1, so rows run from the last layer back. The last
			// row, labelled as height data, covers layers[0], which is the prepended layer when
			// one was found.
			for (; i < this.layerCount - 1; ++i) {
				this.choices[i] = new ChoiceGroup("", 2);
				this.choices[i].append(this.layers[this.layerCount - i	- 1].name, null);
				this.gauges[i] = new Gauge("", false, 100, 0);
	
				append(this.choices[i]);
				append(this.gauges[i]);
			}
			
			// height data
			this.choices[i] = new ChoiceGroup("", 2);
			this.choices[i].append("Höhendaten", null);
			this.gauges[i] = new Gauge("", false, 100, 0);

			append(this.choices[i]);
			append(this.gauges[i]);

			updateSizeLabels(0);
		}
	}
	
	/**
	 * For each row, the corner pixels give an area, which is divided by the tile area, rounded up
	 * to a tile count and multiplied by bytes per tile. Example: 1024 x 512 pixels with 256-pixel
	 * tiles gives 8 tiles; at the default 256*256/2 = 32768 bytes that is 0.262144 MB, shown as
	 * "0.2". A non-positive tileBytes is replaced on the first row, and that value carries over to
	 * later rows.
	 */
	public void updateSizeLabels(int tileBytes) {
		for (int i = 0; i < this.layerCount; ++i) {
			final int layerIndex = this.layerCount - i - 1;
			Layer layer = this.layers[layerIndex].layer;

			int[] pixelA = layer.project(this.corners[0]);
			int[] pixelB = layer.project(this.corners[1]);

			float areaWidth = MathUtil.abs(pixelA[0] - pixelB[0]);
			float areaHeight = MathUtil.abs(pixelA[1] - pixelB[1]);

			int tileSize = layer.getInfo().tileSize;
			
			if(tileBytes <= 0)	
			   tileBytes = tileSize * tileSize / 2;
		
		   double tileCount = Math.ceil(areaHeight * areaWidth / (tileSize * tileSize));

			double megaBytes = tileCount / 1000000;
			megaBytes *= tileBytes;
			
			String size = "";
			if (megaBytes >= 0.1f) {
				size = megaBytes + "";
			} else {
				size = "0";
			}

			// Keeps one decimal; for "0", indexOf returns -1, so the substring is just "0".
			String shortSize = size.substring(0, size.indexOf(".") + 2);

			// The gauge maximum equals the tile count, matching the per-tile increments in run;
			// each row starts checked.
			gauges[i].setMaxValue((int) tileCount);
			choices[i].setLabel("Datengrösse ca. " + shortSize + "MB");			
			choices[i].setSelectedIndex(0, true);
		}
	}

	@Override
	public void onItemChanged(FormItem item) {
	}

	@Override
	public void run() {
		Exception exception = null;

		try {
			for (int i = 0; i < this.layerCount; ++i) {
				int count = 0;

				final int layerIndex = this.layerCount - i - 1;
				Layer layer = this.layers[layerIndex].layer;

				String layerDir = StringUtil.normalize(FileCheck.resolve(layer.getDirectory()));

				int[] pixelA = layer.project(this.corners[0]);
				int[] pixelB = layer.project(this.corners[1]);

				int[] tileA = new int[2];
				int[] tileB = new int[2];

				int tileWidth = layer.getInfo().tileSize;
				
				// Pixel coordinates become tile indices. x is sorted ascending, while the y swap
				// puts the larger row in tileA[1], so k runs from tileB[1] up to tileA[1].
				tileA[0] = pixelA[0] / tileWidth;
				tileA[1] = pixelA[1] / tileWidth;

				tileB[0] = pixelB[0] / tileWidth;
				tileB[1] = pixelB[1] / tileWidth;

				int tmp;

				if (tileA[0] > tileB[0]) {
					tmp = tileA[0];
					tileA[0] = tileB[0];
					tileB[0] = tmp;
				}

				if (tileA[1] <= tileB[1]) {
					tmp = tileA[1];
					tileA[1] = tileB[1];
					tileB[1] = tmp;
				}

				boolean isCancelRequest = false;

				int errCount = 0;

				int j = tileA[0];

				outer: for (; j <= tileB[0]; ++j) {
					int k = tileB[1];

					while (k <= tileA[1]) {
						if (this.choices[i].isSelected(0) && !this.cancelled) {
							isCancelRequest = false;
						} else {
							isCancelRequest = true;
						}

						if (isCancelRequest) {
							break outer;
						}

						// Counts each visited tile, including ones already on disk.
						this.gauges[i].setValue(++count);

						String url = layer.getInfo().tileName(j, k);

						final String path = layer.getInfo().tilePath(layerDir, j, k);
						// Existing files are skipped; a missing tile is fetched from its URL, or
						// by path alone when the layer gives no URL.
						final boolean fileAvail = FileCheck.exists(path);

						try {
							if (!fileAvail) {
								if (url != null) {
									NetResourceManager
											.getInstance()
											.loadFileFrom(path, url, 0, -1);
								} else {
									NetResourceManager.getInstance().loadFile(
											path);
								}

								// Only a completed download resets the failure count, so skipped
								// tiles leave it unchanged; the eleventh failure in a row ends the
								// whole run.
								errCount = 0;
							}
						} catch (Exception e) {
							// give up after more than ten failures in a row
							if (++errCount > 10) {
								throw e;
							}
						}

						k++;
					}
				}

				if (this.cancelled) {
					break;
				}
			}
		} catch (Exception e) {
			exception = e;
		} finally {
			final Exception ex = exception;

			// Runs whether the loop ended normally, by cancel or by error; ex is null on success.
			GuiMaster.runOnUiThread(new PreloadCompletion(this, this, ex));
		}
	}

	@Override
	public abstract void hide();

	@Override
	public void onCommand(Command c, Displayable d) {
		// The ticker is null until the first start, so another start press while loading is
		// ignored.
		if (c == startCommand && getTicker() == null) {
			Thread t = new Thread(this);
			t.start();

			setTicker(new TextValue("Lade Karten..."));
		} else if (c == cancelCommand) {
			// Cancel sets the flag the worker reads before hiding; other commands hide without
			// stopping a running download.
			this.cancelled = true;
			hide();
		} else {
			hide();
		}
	}
}
