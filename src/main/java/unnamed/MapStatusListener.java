/*
 * Forwards route controller loading and message events to the 2D layer's UI host. When loading
 * starts, it also marks itself dirty and hides the reticle.
 */
package unnamed;

class MapStatusListener extends RouteController {
	final MapLayer2D owner;

	MapStatusListener(MapLayer2D owner, MapRenderer dataSource, int[] color) {
		super(dataSource, color);
		this.owner = owner;
	}

	@Override
	public void onLoading(boolean loading) {
		super.onLoading(loading);
		if (loading) {
			setDirty(true);
			owner.reticle.setVisible(false);
		}
		owner.uiHost.setLoading(loading);
	}
	
	@Override
	public void onMessage(String message) {
		owner.uiHost.showInfo(message, -1);
	}
}
