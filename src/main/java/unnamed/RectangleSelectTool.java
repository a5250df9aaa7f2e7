/*
 * Map pane that lets the user pick a download rectangle with taps. The first tap sets pointA, the
 * second sets pointB, and later taps move whichever corner is nearer. A press starts a tap, and a
 * drag beyond 6 pixels cancels it, so only a release near the press point counts. Each time pointB
 * is set or a corner moves, the area is checked against 2500 and tooLarge is set, which colours
 * the rectangle red in draw.
 */
package unnamed;

/**
 * This draws a rectangle onto the map for selecting the download area
 */
public class RectangleSelectTool extends BasePane {
	private int pressX, pressY;

	/**
	 * 0 before any tap, 1 after pointA, 2 once both corners exist; it never goes above 2.
	 */
	private int step;
	private GeoPosition pointA, pointB;

	private boolean dragging;
	private boolean tooLarge;

	@Override
	public void reset() {}
	
	public void setHint(final String msg) {}

	@Override
	public boolean draw(Graphics g) {
		if (projection != null && pointA != null && step > 0) {
			int[] t = projection.toPixels(pointA);
			int sx = getX();
			int sy = getY();
			// The projection works in map pixels, and subtracting the pane origin gives drawing
			// coordinates, the reverse of onReleased.
			int ax = t[0] - sx;
			int ay = t[1] - sy;

			int oldColor = g.getColor();
			if (pointB != null && step > 1) {
				t = projection.toPixels(pointB);

				int bx = t[0] - sx;
				int by = t[1] - sy;

				g.setColor(0xc0000000 |
					GuiMaster.headerColor);
				// Normalises the corners so either drag direction works, e.g. ax=40 and bx=10 give
				// x=10 and w=30.
				int x = ((ax < bx) ? ax : bx);
				int y = ((ay < by) ? ay : by);
				int w = MathUtil.abs(ax - bx);
				int h = MathUtil.abs(ay - by);

				g.setColor(0xc0e0e0e0);
				// A light frame, 3 pixels wider on each side, is painted under the fill.
				g.fillRect(x - 3, y - 3, w + 6, h + 6);
				g.setColor((tooLarge) ? 0x90ff0000 :
					0x90000000 | GuiMaster.headerColor);
				g.fillRect(x, y, w, h);
				DrawUtil.setSmooth(g, true);

				g.setColor(0xc0e0e0e0);
				g.fillArc(ax - 15, ay - 15, 30, 30, 360, 360);
				g.fillArc(bx - 15, by - 15, 30, 30, 360, 360);
				g.setColor(0x90000000 |
					GuiMaster.headerColor);
				g.fillArc(ax - 10, ay - 10, 20, 20, 360, 360);
				g.fillArc(bx - 10, by - 10, 20, 20, 360, 360);
			}
			else {
				DrawUtil.setSmooth(g, true);
				g.setColor(0xc0e0e0e0);
				g.fillArc(ax - 15, ay - 15, 30, 30, 360, 360);
				g.setColor(0x90000000 |
					GuiMaster.headerColor);
				g.fillArc(ax - 10, ay - 10, 20, 20, 360, 360);
			}

			DrawUtil.setSmooth(g, false);
			g.setColor(oldColor);
		}

		return true;
	}

	@Override
	public boolean onPressed(int x, int y) {
		pressX = x;
		pressY = y;
		dragging = true;

		return false;
	}

	@Override
	public boolean onDragged(int x, int y) {
		// Once the pointer leaves the 6-pixel radius, the tap stays cancelled even if it comes
		// back before release.
		if (dragging && !MathUtil.isNear(x, y, pressX, pressY, 6)) {
			dragging = false;
		}

		return false;
	}

	@Override
	public boolean onReleased(int x, int y) {
		boolean handled = true;

		// A release after a cancelled drag, with no projection, or away from the press point
		// returns false.
		if (!dragging || projection == null || !MathUtil.isNear(x, y, pressX, pressY, 6)) {
			dragging = false;
			handled = false;
		}
		else {
			// Adds the pane origin so the pane-relative touch point is mapped in the same pixel
			// space that draw subtracts from.
			x += getX();
			y += getY();

			DrawUtil.reset();
			if (step == 0) {
				pointA = projection.toPosition(x, y);
				setHint("Zweiten Punkt f\u00fcr den Download-Bereich w\u00e4hlen.");
				step++;
			}
			else if (step == 1) {
				pointB = projection.toPosition(x, y);

				// An area above 2500 marks the selection too large, but pointB is still kept.
				tooLarge = GeoMath.quadArea(pointA, pointB) > 2500.0;
				if (tooLarge) {
					setHint("Download-Bereich f\u00fcr Serverkapazit\u00e4t zu gro\u00df (max 50x50km)!");
				}
				else {
					setHint("Punkte f\u00fcr den Download-Bereich \u00e4ndern oder \u00fcber das Menu speichern.");
				}

				step++;
			}
			else {
				int[] t = projection.toPixels(pointA);
				int ax = t[0];
				int ay = t[1];
				t = projection.toPixels(pointB);
				int bx = t[0];
				int by = t[1];

				double dA = MathUtil.distance(x, y, ax, ay);
				double dB = MathUtil.distance(x, y, bx, by);

				// Ties go to pointB, e.g. a tap equally far from both corners moves B.
				if (dA < dB) {
					pointA = projection.toPosition(x, y);
				}
				else {
					pointB = projection.toPosition(x, y);
				}

				// update ui
				tooLarge = GeoMath.quadArea(pointA, pointB) > 2500.0;
				if (tooLarge) {
					setHint("Download-Bereich f\u00fcr Serverkapazit\u00e4t zu gro\u00df (max 50x50km)!");
				}
				else {
					setHint("Punkte f\u00fcr den Download-Bereich \u00e4ndern oder \u00fcber das Menu speichern.");
				}
			}
		}

		return handled;
	}

	public GeoPosition getPointA() {
		return pointA;
	}

	public GeoPosition getPointB() {
		return pointB;
	}

	public boolean isTooLarge() {
		return tooLarge;
	}

	@Override
	public String toString() {
		return "MapRectangle";
	}

	@Override
	public boolean isInteractive() {
		return true;
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// Deactivation resets the step but keeps pointA and pointB. Draw then shows nothing until
		// a new first tap replaces pointA.
		if (!active) {
			dragging = false;
			step = 0;
			setHint(null);
		} else {
			setHint("Ersten Punkt f\u00fcr den Download-Bereich w\u00e4hlen.");
		}
	}
}
