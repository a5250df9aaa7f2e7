package unnamed;

/**
 * Told after the statistics took a fix.
 */
public interface StatisticListener {
	void onStatisticsChanged();
}
