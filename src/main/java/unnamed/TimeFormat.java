/*
 * Reads hour, minute and second from a default-zone calendar and joins them, each padded to two
 * digits by two.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Writes times of day as "hh:mm:ss".
 */
public class TimeFormat
{
   public static String format(final Date date)
   {
      final Calendar c = Calendar.getInstance();
      c.setTime(date);
      return two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE)) + ":" + two(c.get(Calendar.SECOND));
   }


   private static String two(final int v)
   {
      // Only values below 10 get a leading zero, so 7 gives "07" and 42 stays "42".
      return v < 10 ? "0" + v : "" + v;
   }
}
