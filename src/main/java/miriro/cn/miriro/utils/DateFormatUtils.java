/*
 * Formats Unix timestamps, given as decimal strings of seconds, into date text in the device's
 * default time zone; empty input gives an empty string.
 */
package miriro.cn.miriro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String formatTimestamp(String time) {
        if (time.length() > 0) {
            // Seconds become milliseconds for Date. A non-numeric string throws
            // NumberFormatException, and null throws NullPointerException at length().
            long lcc = Long.parseLong(time) * 1000;
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdr.format(new Date(lcc));
        } else {
            return "";
        }
    }

    public static String formatTimestampWithPattern(String pattern, String time) {
        if (time.length() > 0) {
            long lcc = Long.parseLong(time) * 1000;
            SimpleDateFormat sdr = new SimpleDateFormat(pattern, Locale.CHINA);
            return sdr.format(new Date(lcc));
        } else {
            return "";
        }
    }

}
