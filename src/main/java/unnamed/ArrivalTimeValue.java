/*
 * Estimates the clock time at which the tour's goal is reached, using the distance-to-goal and
 * average-speed statistics, and keeps it as minutes since midnight for formatValue to print as
 * h:mm.
 */
package unnamed;

import java.util.Calendar;

/**
 * the time of day at which the tour's end is reached: distance to goal at the average speed
 */
public class ArrivalTimeValue extends Statistic {
	public ArrivalTimeValue(int key) {
		super(key, "Ankunft (h:min)",
				"Dieser Wert zeigt die voraussichtliche Ankunftszeit am Tour-Ziel an!",
				"statistic_arrival.png");
	}

	@Override
	public void update(GpsUpdate update) {
		Statistic goal = manager.getStatistic(DistanceToGoal.key);
		Statistic speed = manager.getStatistic(AverageSpeedValue.key);
		// Disables itself when either statistic is missing or the goal one is off; a speed of zero
		// or less would divide by zero below.
		if (goal == null || speed == null || !goal.isEnabled() || speed.getFloatValue() <= 0) {
			enabled = false;
			return;
		}
		enabled = true;
		// The ratio is taken as hours, so 15 over 30 adds 0.5 × 3600000 = 1800000 ms to now.
		long arrival = System.currentTimeMillis()
				+ (long) (goal.getFloatValue() / speed.getFloatValue() * 3600000);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(arrival);
		total = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	@Override
	public String formatValue() {
		if (total == -3000000)
			return "--:--";
		// For example, 545 minutes gives 9:05.
		int m = total % 60;
		return (total / 60) + (m < 10 ? ":0" : ":") + m;
	}
}
