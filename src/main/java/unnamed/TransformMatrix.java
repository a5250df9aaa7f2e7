package unnamed;

import android.graphics.Matrix;

/**
 * The transform the map symbols are drawn through: each set call replaces the transform;
 * angles are in radians, and mapPoints takes the source first.
 */
public class TransformMatrix {
    private final Matrix matrix = new Matrix();

    public void setScale(float sx, float sy) {
        matrix.setScale(sx, sy);
    }

    /** Rotation by radians around (px, py). */
    public void setRotate(float radians, float px, float py) {
        matrix.setRotate((float) Math.toDegrees(radians), px, py);
    }

    public void setTranslate(float dx, float dy) {
        matrix.setTranslate(dx, dy);
    }

    /** Maps count points (x, y pairs) of source from sourceIndex into destination from destinationIndex. */
    public void mapPoints(float[] source, int sourceIndex, float[] destination, int destinationIndex, int count) {
        matrix.mapPoints(destination, destinationIndex, source, sourceIndex, count);
    }
}
