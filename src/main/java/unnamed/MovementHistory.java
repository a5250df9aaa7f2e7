package unnamed;

/**
 * The last values of a series, at most capacity of them, with their average.
 */
public class MovementHistory {
	private final float[] values;
	private int start;
	private int size;
	private int count;
	private double sum;

	public MovementHistory(int capacity) {
		values = new float[capacity];
	}

	public synchronized void add(float value) {
		if (size == values.length) {
			sum -= values[start];
			start = (start + 1) % values.length;
			size--;
		}
		values[(start + size) % values.length] = value;
		size++;
		sum += value;
		count++;
	}

	public void add(int value) {
		add((float) value);
	}

	/** Average of the kept values; 0 when empty. */
	public synchronized float getAverage() {
		return size == 0 ? 0 : (float) (sum / size);
	}

	/** Number of values added since the last clear. */
	public int getCount() {
		return count;
	}

	/** Number of values kept. */
	public int getSize() {
		return size;
	}

	public synchronized void clear() {
		start = 0;
		size = 0;
		count = 0;
		sum = 0;
	}

	public synchronized void clearOldest() {
		if (size > 0) {
			sum -= values[start];
			start = (start + 1) % values.length;
			size--;
		}
	}
}
