package unnamed;

/**
 * A target that Track.parse opens before and closes after reading into it.
 */
public interface Closeable {
	void init();

	void close();
}
