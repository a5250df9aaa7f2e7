/*
 * Maps renderer commands to actions on the 2D layer and ignores all of them while the info panel
 * is locked.
 */
package unnamed;

class MenuActionHandler extends MapRenderer {
	final MapLayer2D owner;

	MenuActionHandler(MapLayer2D owner, Layer dataSource, Drawable display) {
		super(dataSource, display);
		this.owner = owner;
	}

	@Override
	public void onCommand(int what) {
		if (owner.infoPanel.locked) {
			return;
		}
		// Command 1 repaints. Command 2 shows a loading info and refreshes, and command 3 clears
		// the info and repaints; both are skipped when noMap is set.
		switch (what) {
		case 1:
			owner.repaint();
			break;
		case 2:
			if (owner.noMap) {
				break;
			}
			owner.uiHost.showInfo("Laden...", 1);
			owner.refresh();
			break;
		case 3:
			if (owner.noMap) {
				break;
			}
			owner.uiHost.showInfo(null, 1);
			owner.repaint();
			break;
		case 4:
			synchronized (owner.self) {
				if (owner.busyCount > 1 || owner.noMap) {
					break;
				}
				if (!owner.updating && owner.reticle.isVisible()) {
					// no action
				}
			}
			break;
		default:
			break;
		}
	}
}
