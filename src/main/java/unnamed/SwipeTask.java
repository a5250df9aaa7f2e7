/*
 * Moves the map centre opposite the slide vector by up to speed times arm, eased so it slows near
 * the end, and repaints each frame; at the end it clears zoomActive, enables the track layer again
 * and redraws.
 */
package unnamed;

/** Lets the map glide on after a fast drag, slowing down until it stops. */
class SwipeTask extends Animation
{
	private final MapLayer2D owner;
	private final Layer layer;
	private final float distance, dirX, dirY;
	private final int startX, startY;

	SwipeTask(MapLayer2D owner, int x, int y, int w, int h, int frameTime, int duration, int mode, boolean snap, long start, float speed, int arm,
			Layer layer, boolean horizontal, float slideY, float slideX, int px, int py)
	{
		super(x, y, w, h, frameTime, duration, mode, snap);
		this.owner = owner;
		this.layer = layer;
		// A slide of zero length leaves both direction parts at 0, so the centre stays put.
		float len = (float) Math.sqrt(slideX * slideX + slideY * slideY);
		this.dirX = len > 0 ? slideX / len : 0;
		this.dirY = len > 0 ? slideY / len : 0;
		this.distance = speed * arm;
		this.startX = px;
		this.startY = py;
	}

	@Override
	public void paint(Graphics g)
	{
		double p = getProgress();
		if (p > 1)
			p = 1;
		// Ease-out: at progress 0.5, e is 0.75, so three quarters of the distance is covered.
		double e = 1 - (1 - p) * (1 - p);
		if (owner.mapRenderer != null && owner.currentMap == layer)
			owner.mapRenderer.setCenter((int) (startX - dirX * distance * e), (int) (startY - dirY * distance * e));
		owner.paintMap(g);
	}

	@Override
	public void onFinish(Graphics g)
	{
		owner.zoomActive = false;
		if (owner.trackLayer != null)
			owner.trackLayer.setEnabled(true);
		owner.redraw();
	}
}
