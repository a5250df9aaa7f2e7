/*
 * Draws a navigation needle. The shape offsets are placed around the center, rotated about it with
 * the shared MapSymbols transform, and drawn as filled triangles. The needle can be drawn over a
 * translucent dot image whose size comes from radius.
 */
package unnamed;

/**
 * Draws the navigation needle given a rotation.
 */
public class NavigationSymbol {
	public Icon image;

	private int[] shape;
	private int radius;
	
	///// constructors /////

	NavigationSymbol(final int[] shape, final int radius) {
		this.shape = shape;
		// The dot image's diameter is twice the radius, e.g. radius 15 gives a 30-pixel image.
		this.image = MapSymbols.makeDotImage(radius*2,
				0xa0ffffff, 
				0x00dddddd);
		this.radius = radius;
	}

	///// public methods /////

	public void draw(
		Graphics g,
		int centerX,
		int centerY,
		double rotation,
		boolean drawImage,
		int borderColor)
	{
		float[] srcPoints = new float[shape.length];
		float[] destPoints = new float[shape.length];
		int oldColor = g.getColor();

		for (int i = 0; i < shape.length; i += 2) {
			srcPoints[i] = shape[i] + centerX;
			srcPoints[i + 1] = shape[i + 1] + centerY;
		}

		MapSymbols.transform.setRotate(
			(float) Math.toRadians(rotation), centerX, centerY);
		MapSymbols.transform.mapPoints(
			srcPoints, 0, destPoints, 0, shape.length / 2);

		// Any other shape length draws nothing and only restores the color.
		if (shape.length == 10) { // five points: tip, middle, two wings and center
			int p = 0;
			int indX = MathUtil.round(destPoints[p++]);
			int indY = MathUtil.round(destPoints[p++]);
			int aX = MathUtil.round(destPoints[p++]);
			int aY = MathUtil.round(destPoints[p++]);
			int bX = MathUtil.round(destPoints[p++]);
			int bY = MathUtil.round(destPoints[p++]);
			int cX = MathUtil.round(destPoints[p++]);
			int cY = MathUtil.round(destPoints[p++]);
			int dX = MathUtil.round(destPoints[p++]);
			int dY = MathUtil.round(destPoints[p++]);

			if (drawImage) {
				// The image is centred on the rotated fifth point, which is the 0,0 offset in
				// every shape MapSymbols builds.
				g.drawImage(image, dX - radius, dY - radius, 20);
			}

			g.setColor(0x00a0a0a0);

			g.drawLine(indX, indY, bX, bY);
			g.drawLine(indX, indY, cX, cY);
			g.setColor(borderColor);
			// borderColor fills the two triangles from the tip to a and to each wing.
			g.fillTriangle(indX, indY, aX, aY, bX, bY);
			g.fillTriangle(indX, indY, aX, aY, cX, cY);

			g.setColor(0x00a0a0a0);

			// These grey triangles paint over the inner part, because d lies between a and the tip
			// in the built shapes. Only a borderColor band toward the tip is left.
			g.fillTriangle(dX, dY, aX, aY, bX, bY);
			g.fillTriangle(dX, dY, aX, aY, cX, cY);
		}

		g.setColor(oldColor);
	}

}
