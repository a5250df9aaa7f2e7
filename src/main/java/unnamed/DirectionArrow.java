/*
 * Draws a rotated V-shaped pointer. The offsets in points are shifted to the center and rotated
 * about it with the shared MapSymbols transform. Each group of three points is then stroked as two
 * thick lines that meet at the tip.
 */
package unnamed;

/**
 * Draws the direction arrow given a map rotation, and down direction.
 */
public class DirectionArrow {
	public int[] points;

	///// constructors /////

	DirectionArrow(final int[] points) {
		this.points = points;
	}

	///// public methods /////

	public void drawArrow(
		Graphics g,
		int centerX,
		int centerY,
		double rotation)
	{
		// Shifts the angle by 270 degrees, e.g. 90 becomes 0 and 100 becomes 10; a negative sum
		// keeps a negative remainder.
		rotation = (270 + rotation) % 360;

		float[] srcPoints = new float[points.length];
		float[] destPoints = new float[points.length];
		int oldColor = g.getColor();

		for (int i = 0; i < points.length; i += 2) {
			srcPoints[i] = points[i] + centerX;
			srcPoints[i + 1] = points[i + 1] + centerY;
		}

		// The shared transform is overwritten, so init must have run.
		MapSymbols.transform.setRotate(
			(float) Math.toRadians(rotation), centerX, centerY);
		MapSymbols.transform.mapPoints(
			srcPoints, 0, destPoints, 0, points.length / 2);

		g.setColor(MapSymbols.pointerColor);
		// Six values make one arrow: tip first, then two wing points, so points must hold a
		// multiple of six values.
		for (int i = 0; i < points.length; i += 6) {
			int needleX = MathUtil.round(destPoints[i]);
			int needleY = MathUtil.round(destPoints[i + 1]);
			int aX = MathUtil.round(destPoints[i + 2]);
			int aY = MathUtil.round(destPoints[i + 3]);
			int bX = MathUtil.round(destPoints[i + 4]);
			int bY = MathUtil.round(destPoints[i + 5]);

			// e.g. lineWidth 3 and pointerScale 1.5 give 4.5, cut to 4.
			int width = (int) (MapSymbols.lineWidth * MapSymbols.pointerScale);

			MapSymbols.drawLine(g, aX, aY, needleX, needleY, width);
			MapSymbols.drawLine(g, bX, bY, needleX, needleY, width);
		}

		g.setColor(oldColor);
	}
}
