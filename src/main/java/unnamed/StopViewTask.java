package unnamed;

/**
 * Hides the info panel and repaints the map
 */
class StopViewTask implements Runnable {
	final MapLayer2D owner;

	StopViewTask(MapLayer2D owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Hides the panel only if it is showing; the map always repaints.
		if (owner.infoPanel.isVisible()) {
			owner.infoPanel.setVisible(false);
		}
		owner.repaint();
	}
}
