package unnamed;

/**
 * Told when the choice of shown statistics changed.
 */
public interface StatisticCallback {
	void apply();
}
