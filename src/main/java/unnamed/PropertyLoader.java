package unnamed;

import fendelor.statistic.gui.StatisticProperty;

/**
 * Fills the rows of the "Statistik-Werte" dialog with the current values, once a second on the UI
 * thread, while the dialog is open.
 */
public class PropertyLoader implements Runnable {
	private final StatisticProperty owner;

	public PropertyLoader(StatisticProperty owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (owner.isLoading()) {
			GuiMaster.runOnUiThread(owner);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
