/*
 * Each frame sets the owner's pendingHeading between from and to by the animation's progress and
 * repaints the map; finishing stores target as the rotation, sets pendingHeading to -1 and clears
 * flingActive.
 */
package unnamed;

/** Turns the map smoothly from one rotation to the next. */
class FlingTask extends Animation
{
	private final MapLayer2D owner;
	private final int target;
	private final float from, to;

	FlingTask(MapLayer2D owner, int x, int y, int w, int h, int frameTime, int duration, int mode, boolean snap, long start, int target, float from, float to)
	{
		super(x, y, w, h, frameTime, duration, mode, snap);
		this.owner = owner;
		this.target = target;
		this.from = from;
		this.to = to;
	}

	@Override
	public void paint(Graphics g)
	{
		double p = getProgress();
		// Progress above 1 is clamped so a late frame stops exactly at to; from 0 to 90 at
		// progress 0.5 gives 45.
		owner.pendingHeading = (float) (from + (to - from) * (p > 1 ? 1 : p));
		owner.paintMap(g);
	}

	@Override
	public void onFinish(Graphics g)
	{
		owner.rotation = target;
		owner.pendingHeading = -1;
		owner.flingActive = false;
		owner.redraw();
	}
}
