/*
 * Reads the stored activity property and copies its integer value into the activity field of
 * PropertyManager; a missing property changes nothing.
 */
package unnamed;

/**
 * Restores the stored activity ("statistic.activity": 0 hiking, 1 biking) before the statistics
 * are built.
 */
public class StatisticSetup {
	public static final String ACTIVITY = "statistic.activity";
	private static StatisticSetup instance;

	public static StatisticSetup getInstance() {
		if (instance == null)
			instance = new StatisticSetup();
		return instance;
	}

	public void prepare() {
		String value = PropertyManager.getInstance().getProperty(ACTIVITY);
		// Surrounding spaces are trimmed; a value that is not a number is only logged and leaves
		// the previous activity as it was.
		try {
			if (value != null)
				PropertyManager.getInstance().activity = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			Log.logWarning("Statistic activity: " + value);
		}
	}
}
