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

/**
 * Form with one checkbox and gauge per layer. Missing tiles inside the rectangle spanned by two
 * corners are downloaded on a separate thread.
 */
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

		a(startCommand);
		a(cancelCommand);

		setCommandListener(this);
		a((ItemChangeListener) this);

		this.corners = corners;

		this.layers = layers.getLayers();
		// Without flag bit 4 no layer is offered and run downloads nothing.
		this.layerCount = (layers.flags & 4) == 0 ? 0
				: this.layers.length;		
		
		try {
		  // The first layer of the first extra map is prepended at index 0 and counted. Failures
		  // are printed and the preload goes on without it.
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
		
		// Rows list layers in reverse, so row i shows layers[layerCount - 1 - i]. Example: with 3
		// layers, rows 0,1,2 show layers 2,1,0, and the last row, layers[0], is labelled height
		// data.
		if (this.layerCount > 0) {
			this.choices = new ChoiceGroup[this.layerCount];
			this.gauges = new Gauge[this.layerCount];

			int i = 0;
			
			for (; i < this.layerCount - 1; ++i) {
				this.choices[i] = new ChoiceGroup("", 2);
				this.choices[i].a(this.layers[this.layerCount - i	- 1].name, null);
				this.gauges[i] = new Gauge("", false, 100, 0);
	
				a((FormItem) this.choices[i]);
				a(this.gauges[i]);
			}
			
			// height data
			this.choices[i] = new ChoiceGroup("", 2);
			this.choices[i].a("Höhendaten", null);
			this.gauges[i] = new Gauge("", false, 100, 0);

			a((FormItem) this.choices[i]);
			a(this.gauges[i]);

			updateSizeLabels(0);
		}
	}
	
	public void updateSizeLabels(int tileSize) {
		for (int i = 0; i < this.layerCount; ++i) {
			final int layerIndex = this.layerCount - i - 1;
			Layer layer = this.layers[layerIndex].layer;

			int[] mt1 = layer.project(this.corners[0]);
			int[] mt2 = layer.project(this.corners[1]);

			float mw = MathUtil.abs(mt1[0] - mt2[0]);
			float mh = MathUtil.abs(mt1[1] - mt2[1]);

			int s = layer.getInfo().tileSize;
			
			// Bytes per tile. A non-positive argument defaults from the first layer's tile size
			// and is kept for all later layers. Example: 256 gives 32768.
			if(tileSize <= 0)	
			   tileSize = s * s / 2;
		
		   // Example: a 2560x2560 pixel area with 256-pixel tiles gives 100 tiles, and 100 / 1e6 *
		   // 32768 is 3.2768.
		   double c = Math.ceil(mh * mw / (s * s));

			double megaBytes = c / 1000000;
			megaBytes *= tileSize;
			
			String size = "";
			if (megaBytes >= 0.1f) {
				size = megaBytes + "";
			} else {
				size = "0";
			}

			// Truncates to one decimal, so 3.2768 becomes "3.2". "0" has no dot and stays "0".
			String size2 = size.substring(0, size.indexOf(".") + 2);

			gauges[i].b((int) c);
			choices[i].setLabel("Datengrösse ca. " + size2 + "MB");			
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

				String defaultLanguage = StringUtil.normalize(FileCheck.resolve(layer.getDirectory()));

				int[] mt1 = layer.project(this.corners[0]);
				int[] mt2 = layer.project(this.corners[1]);

				int[] mt3 = new int[2];
				int[] mt4 = new int[2];

				int tileWidth = layer.getInfo().tileSize;
				
				// Pixel coordinates become tile indices. x is sorted ascending, while the y swap
				// puts the larger row in mt3[1], so k runs from mt4[1] up to mt3[1].
				mt3[0] = mt1[0] / tileWidth;
				mt3[1] = mt1[1] / tileWidth;

				mt4[0] = mt2[0] / tileWidth;
				mt4[1] = mt2[1] / tileWidth;

				int tmp;

				if (mt3[0] > mt4[0]) {
					tmp = mt3[0];
					mt3[0] = mt4[0];
					mt4[0] = tmp;
				}

				if (mt3[1] <= mt4[1]) {
					tmp = mt3[1];
					mt3[1] = mt4[1];
					mt4[1] = tmp;
				}

				boolean isCancelRequest = false;

				int errCount = 0;

				int j = mt3[0];

				outer: for (; j <= mt4[0]; ++j) {
					int k = mt4[1];

					while (k <= mt3[1]) {
						// An unchecked layer stops that layer only. Cancel stops it and, below,
						// all remaining layers.
						if (this.choices[i].b(0) && !this.cancelled) {
							isCancelRequest = false;
						} else {
							isCancelRequest = true;
						}

						if (isCancelRequest) {
							break outer;
						}

						this.gauges[i].a(++count);

						String url2 = layer.getInfo().tileName(j, k);

						final String url = layer.getInfo().tilePath(defaultLanguage, j, k);
						final boolean fileAvail = FileCheck.exists(url);

						try {
							// Existing tiles are skipped without counting as success or failure.
							if (!fileAvail) {
								if (url2 != null) {
									NetResourceManager
											.getInstance()
											.loadFileFrom(url, url2, 0, -1);
								} else {
									NetResourceManager.getInstance().loadFile(
											url);
								}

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

			// Completion is always posted to the UI thread, with the exception or null.
			GuiMaster.runOnUiThread(new PreloadCompletion(this, this, ex));
		}
	}

	@Override
	public abstract void hide();

	@Override
	public void onCommand(Command c, Displayable d) {
		if (c == startCommand && h() == null) {
			Thread t = new Thread(this);
			t.start();

			setTicker(new TextValue("Lade Karten..."));
		} else if (c == cancelCommand) {
			// Set before hiding so the running thread stops at its next tile. Other commands hide
			// without stopping it.
			this.cancelled = true;
			hide();
		} else {
			hide();
		}
	}
}
