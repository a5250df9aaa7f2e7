package unnamed;

import java.util.Calendar;

/**
 * Distance, duration and height metres of a track, or of its part up to a point. Height metres
 * are the sum of all climbs when cumulative, else the rise from the first to the last point.
 */
public class StatisticSummary {
	public boolean cumulative;
	public int heightMeters;
	private double distance;
	private long duration;

	/** The whole track. */
	public void addTrack(Track track) {
		addTrackSample(track, track.getPointCount() - 1);
	}

	/** The track from its start to the point at index. */
	public void addTrackSample(Track track, int index) {
		distance = 0;
		duration = 0;
		heightMeters = 0;
		if (track == null || index < 0)
			return;
		index = Math.min(index, track.getPointCount() - 1);
		distance = track.getDistanceTo(index);
		long first = 0;
		long last = 0;
		float firstAlt = -1;
		float lastAlt = -1;
		float climb = 0;
		for (int i = 0; i <= index; i++) {
			Waypoint wp = track.getPoint(i);
			if (wp.time > 0) {
				if (first == 0)
					first = wp.time;
				last = wp.time;
			}
			float alt = wp.getAltitude();
			if (alt != -1) {
				if (lastAlt != -1 && alt > lastAlt)
					climb += alt - lastAlt;
				if (firstAlt == -1)
					firstAlt = alt;
				lastAlt = alt;
			}
		}
		duration = Math.max(0, last - first) / 1000;
		heightMeters = cumulative ? (int) climb : lastAlt == -1 ? 0 : Math.max(0, (int) (lastAlt - firstAlt));
	}

	/** Kilometres with two decimals, e.g. "1.25". */
	public String getDistanceText() {
		long m = Math.round(distance / 10);
		return (m / 100) + "." + (m % 100 < 10 ? "0" : "") + (m % 100);
	}

	/** "hh:mm:ss" */
	public String getDurationText() {
		return clock(duration);
	}

	/** The time of day, "hh:mm:ss". */
	public static String formatCurrentTime() {
		Calendar c = Calendar.getInstance();
		return clock(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
	}

	private static String clock(long seconds) {
		return two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60);
	}

	private static String two(long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
