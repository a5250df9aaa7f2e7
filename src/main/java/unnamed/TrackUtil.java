package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers for track data: positions as integer microdegrees and times as ISO 8601 UTC text.
 */
public class TrackUtil {

	/** Longitude in microdegrees; 0 without a position. */
	public static int getX(GeoPosition pos) {
		return pos == null ? 0 : (int) Math.round(pos.getLongitude() * 1000000.0);
	}

	/** Latitude in microdegrees; 0 without a position. */
	public static int getY(GeoPosition pos) {
		return pos == null ? 0 : (int) Math.round(pos.getLatitude() * 1000000.0);
	}

	/** "2012-06-01T10:00:00Z" */
	public static String formatTime(long time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	/**
	 * Reads "2012-06-01T10:00:00Z", with optional fractions of a second and an optional offset
	 * such as "+02:00"; an empty text gives 0.
	 */
	public static long parseTime(String text) {
		text = text.trim();
		if (text.length() == 0)
			return 0;
		if (text.length() < 19)
			throw new IllegalArgumentException("Zeit: " + text);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long t;
		try {
			t = f.parse(text.substring(0, 19)).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("Zeit: " + text);
		}
		int i = 19;
		if (i < text.length() && text.charAt(i) == '.') {
			int end = i + 1;
			while (end < text.length() && Character.isDigit(text.charAt(end)))
				end++;
			String frac = (text.substring(i + 1, end) + "000").substring(0, 3);
			t += Integer.parseInt(frac);
			i = end;
		}
		if (i < text.length() && (text.charAt(i) == '+' || text.charAt(i) == '-')) {
			String off = text.substring(i + 1).replace(":", "");
			int minutes = Integer.parseInt(off.substring(0, 2)) * 60
					+ (off.length() >= 4 ? Integer.parseInt(off.substring(2, 4)) : 0);
			t += (text.charAt(i) == '+' ? -1 : 1) * minutes * 60000L;
		}
		return t;
	}
}
