/*
 * Static helpers: a null-tolerant string equality check and rounding of a millisecond timestamp to
 * the nearest quarter hour in the default time zone.
 */
package app.barometer.support;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TimeUtils {

    public static final int ZERO = 0;
    private final static AtomicInteger counter = new AtomicInteger(1);

    public static boolean equalsNullSafe(final String str1, final String str2) {
        // Two nulls compare equal; exactly one null compares unequal.
        return (str1 == str2) || (null != str1 && str1.equals(str2));
    }

    public static long roundToQuarterHour(long timeStamp) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        cal.set(Calendar.MILLISECOND, ZERO);
        cal.set(Calendar.SECOND, ZERO);
        final int minutes = cal.get(Calendar.MINUTE);
        // note: integer division intended!
        final int quarterMinutes = (minutes + 7) / 15;
        cal.set(Calendar.MINUTE, quarterMinutes * 15);
        return cal.getTimeInMillis();
    }
}
