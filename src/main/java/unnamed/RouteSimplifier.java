package unnamed;

/**
 * Simplifies a route: points closer than epsilon to the last kept point are
 * dropped, then points farther than epsilon from the segment between their
 * kept neighbours are retained.
 */
public class RouteSimplifier {
	/**
	 * Stage one keeps the first point, each point at least epsilon from the previously kept point,
	 * and the last input point. pv holds these m points, and retain marks them by pv index.
	 * Example with epsilon 1: for (0,0), (0.5,0), (3,0), the point (0.5,0) lies 0.25 squared from
	 * (0,0) and is dropped, leaving (0,0) and (3,0).
	 */
	public static ObjectList simplify(float epsilon, final ObjectList route) {
		int n = route.size();
		final Object[] points = route.toArray();

		final float epsilonSqr = epsilon * epsilon;

		final Vector2[] pv = new Vector2[n];
		final int[] retain = new int[n];

		for (int i = 0; i < n; i++) {
			retain[i] = 0;
		}

		final Vector2 firstP = (Vector2) points[0];
		final Vector2 lastP = (Vector2) points[n - 1];
		pv[0] = firstP;
		int m = 1;

		int pi = 0;
		for (int i = 1; i < n; i++) {
			final Vector2 currentP = (Vector2) points[i];
			if (currentP.distanceSquared(((Vector2) points[pi])) < epsilonSqr) {
				continue;
			}
			pv[m++] = currentP;
			pi = i;
		}
		if (pi < n - 1) {
			pv[m++] = (Vector2) points[n - 1];
		}

		retain[m - 1] = 1;
		retain[0] = 1;

		split(epsilon, pv, 0, m - 1, retain);

		final ObjectList simplify = new ObjectList();
		for (int i = 0; i < m; i++) {
			if (retain[i] == 1) {
				simplify.add(pv[i]);
			}
		}

		// The first and last input points are appended or inserted when absent, so the result
		// starts and ends with them.
		n = simplify.size();
		if (n > 0) {
			n--;
			if (!lastP.equals(simplify.get(n))) {
				simplify.add(lastP);
			}
		}
		if (!firstP.equals(simplify.get(0))) {
			simplify.insert(firstP, 0);
		}

		return simplify;
	}

	/**
	 * Finds the interior point farthest from the segment between first and last, comparing squared
	 * distances. If it lies beyond epsilon, it marks that point kept and recurses on both halves,
	 * which share that point.
	 */
	private static void split(final float epsilon, final Vector2[] points, final int first,
			final int last, final int[] retain) {

		if (last <= first + 1)
			return;

		final float epsilonSqr = epsilon * epsilon;

		int index = first;
		float dist = 0;

		final Vector2 temp = points[last].subtract(points[first]);
		final float lengthSqr = temp.dot(temp);
		float u;

		for (int i = first + 1; i < last; i++) {
			u = points[i].subtract(points[first]).dot(temp);
			// u is the projection onto the segment. At or before first, the distance is taken to
			// first; at or past last, to last. Otherwise u becomes a fraction of the segment
			// length, and the distance is taken to the matching point on the segment.
			if (u <= 0.0f) {
				u = points[i].distanceSquared(points[first]);
			} else {
				if (lengthSqr <= u) {
					u = points[i].distanceSquared(points[last]);
				} else {
					u /= lengthSqr;
					u = points[i].distanceSquared(points[first].subtract(temp.scale(-u)));
				}
			}

			if (u > dist) {
				dist = u;
				index = i;
			}
		}
		if (dist > epsilonSqr) {
			retain[index] = 1;

			split(epsilon, points, first, index, retain);
			split(epsilon, points, index, last, retain);
		}

		return;
	}
}
