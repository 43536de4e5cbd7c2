/*
 * Turns a millisecond epoch timestamp into a GMT date-time string, appending each Calendar field
 * with its separator and zero padding.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats timestamps in yyyy-MM-dd hh:mm:ss.ms format.
 */
public final class TimestampFormatter {
	
    /**
     * Formats the given timestamp as yyyy-MM-dd hh:mm:ss.ms
     * @param ts timestamp to format, shown in GMT.
     * @return timestamp formatted as yyyy-MM-dd hh:mm:ss.ms
     */
    public static final String format(long ts) {
        StringBuffer sb = new StringBuffer();
        // The calendar is fixed to GMT, so the output does not depend on the device's default time
        // zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(new Date(ts));
        // The year is appended unpadded, so a year below 1000 gives fewer than four digits.
        sb.append(cal.get(Calendar.YEAR));
        /* Calendar months start at 0 */
        int mm = cal.get(Calendar.MONTH) + 1;
        // Each two-digit field puts a zero after its separator when below 10; for example, month 3
        // becomes "-03".
        if (mm < 10) {
            sb.append("-0");
        } else {
            sb.append("-");
        }
        sb.append(mm);
        int dd = cal.get(Calendar.DAY_OF_MONTH);
        if (dd < 10) {
            sb.append("-0");
        } else {
            sb.append("-");
        }
        sb.append(dd);
        int hh = cal.get(Calendar.HOUR_OF_DAY);
        if (hh < 10) {
            sb.append(" 0");
        } else {
            sb.append(" ");
        }
        sb.append(hh);
        int min = cal.get(Calendar.MINUTE);
        if (min < 10) {
            sb.append(":0");
        } else {
            sb.append(":");
        }
        sb.append(min);
        int ss = cal.get(Calendar.SECOND);
        if (ss < 10) {
            sb.append(":0");
        } else {
            sb.append(":");
        }
        sb.append(ss);
        int ms = cal.get(Calendar.MILLISECOND);
        // Milliseconds are padded to three digits: 7 gives ".007", 45 gives ".045" and 123 gives
        // ".123".
        if (ms < 10) {
            sb.append(".00");
        } else if (ms < 100) {
            sb.append(".0");
        } else {
            sb.append(".");
        }
        sb.append(ms);
        return sb.toString();
    }
}
