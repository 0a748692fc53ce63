package util;

/**
 * Age checks for timestamps given in seconds.
 */
public class ExpiredTimeUtils {
    private static final long ONE_DAY_SECONDS = 24 * 60 * 60;

    /**
     * True when the time lies less than a day from now, before or after.
     */
    public static boolean withinOneDay(long seconds) {
        long now = System.currentTimeMillis() / 1000;
        return Math.abs(now - seconds) < ONE_DAY_SECONDS;
    }
}
