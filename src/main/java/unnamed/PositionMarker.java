package unnamed;

/**
 * Draws the map anchor for a GPS position.
 */
public class PositionMarker {
	/**
	 * Four arm ends at plus or minus 30 on both axes around the origin.
	 */
	private int[] shape = new int[] { 30, 0, -30, 0, 0, 30, 0, -30 };

	///// public methods /////

	/**
	 * Draws the marker.
	 *
	 * @param g Graphics.
	 * @param centerX int.
	 * @param centerY int.
	 * @param scaleTenths int. Scale in tenths.
	 * @param rotation int.
	 */
	public void drawMarker(
		Graphics g,
		int centerX,
		int centerY,
		int scaleTenths,
		int rotation)
	{
		// Offsets by 270 degrees, e.g. 90 becomes 0.
		rotation = (rotation + 270) % 360;

		float[] shapePoints = new float[shape.length];
		float[] techBuffer = new float[shape.length];

		// Scale the shape by a tenth of the given value.
		float scale = 0.10f * scaleTenths;

		// Initialize the source points.
		for (int i = 0; i < shape.length; i += 2) {
			shapePoints[i] = shape[i];
			shapePoints[i + 1] = shape[i + 1];
		}

		int color = g.getColor();

		// First scale the points.
		MapSymbols.transform.setScale(scale, scale);
		MapSymbols.transform.mapPoints(shapePoints, 0, techBuffer, 0, shape.length / 2);

		// Rotate the points around the origin.
		MapSymbols.transform.setRotate(
			(float) Math.toRadians(rotation), 0, 0);
		MapSymbols.transform.mapPoints(techBuffer, 0, shapePoints, 0, shape.length / 2);

		// Translate the whole thing to its final destination.
		MapSymbols.transform.setTranslate(centerX, centerY);

		// Then calculate the final points.
		MapSymbols.transform.mapPoints(
			shapePoints, 0, techBuffer, 0, shape.length / 2);

		// Draw the shapes.
		g.setColor(MapSymbols.shadowColor);

		int p = 0;
		int indX = MathUtil.round(techBuffer[p++]);
		int indY = MathUtil.round(techBuffer[p++]);
		int aX = MathUtil.round(techBuffer[p++]);
		int aY = MathUtil.round(techBuffer[p++]);
		int bX = MathUtil.round(techBuffer[p++]);
		int bY = MathUtil.round(techBuffer[p++]);
		int cX = MathUtil.round(techBuffer[p++]);
		int cY = MathUtil.round(techBuffer[p++]);

		int width = MapSymbols.lineWidth;

		// Lines are drawn before the dots so the dots cover the line ends.
		MapSymbols.drawLine(g, indX, indY, aX, aY, width);
		MapSymbols.drawLine(g, bX, bY, cX,cY, width);

		// The outer dot marks the first arm end; imageHalfSize centres each image on its point.
		g.drawImage(MapSymbols.outerDotImage,
			indX - MapSymbols.imageHalfSize,
			indY - MapSymbols.imageHalfSize,
			20);
		g.drawImage(MapSymbols.dotImage,
			aX - MapSymbols.imageHalfSize,
			aY - MapSymbols.imageHalfSize,
			20);
		g.drawImage(MapSymbols.dotImage,
			bX - MapSymbols.imageHalfSize,
			bY - MapSymbols.imageHalfSize,
			20);
		g.drawImage(MapSymbols.dotImage,
			cX - MapSymbols.imageHalfSize,
			cY - MapSymbols.imageHalfSize,
			20);

		g.setColor(color);
	}
}
