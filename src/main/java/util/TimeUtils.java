package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A time in milliseconds, given as text, in the pattern and the device's time zone; "" when the
     * text is no number.
     */
    public static String stampToDate(String stamp, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(Long.parseLong(stamp)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
