package unnamed;

/**
 * A point or direction in a plane, in metres; RouteSimplifier works on these.
 */
public class Vector2 {
	public final float x;
	public final float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 subtract(Vector2 v) {
		return new Vector2(x - v.x, y - v.y);
	}

	public float dot(Vector2 v) {
		return x * v.x + y * v.y;
	}

	public Vector2 scale(float factor) {
		return new Vector2(x * factor, y * factor);
	}

	public float distanceSquared(Vector2 v) {
		float dx = x - v.x;
		float dy = y - v.y;
		return dx * dx + dy * dy;
	}
}
