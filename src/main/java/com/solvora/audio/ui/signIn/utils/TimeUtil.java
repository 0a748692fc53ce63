package com.solvora.audio.ui.signIn.utils;

import java.util.Calendar;

public class TimeUtil {

    /**
     * Whether the time (milliseconds) falls on today's date in the device's time zone.
     */
    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
