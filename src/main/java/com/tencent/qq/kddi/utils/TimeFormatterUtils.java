/*
 * Builds the texts and day labels shown for message times. Three SimpleDateFormat instances are
 * shared statically, created by init and guarded by the class lock, because SimpleDateFormat is
 * not thread-safe. Day boundaries come from a fresh Calendar on every call and so follow the
 * current default time zone. The formatters keep the zone they were made with until init runs
 * again.
 */
package com.tencent.qq.kddi.utils;

import com.tencent.qq.kddi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day names and short time texts of message times, in the device's time zone.
 */
public class TimeFormatterUtils {

    /**
     * Null until init has run; getMessageDateTime checks only this field to decide whether to
     * create all three.
     */
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat monthDayFormat;
    private static SimpleDateFormat dateFormat;

    /**
     * Makes the formatters for the current locale and time zone; called again after the time
     * zone changes.
     */
    public static synchronized void init() {
        // Each pattern takes the default locale and time zone at the moment it is created.
        timeFormat = new SimpleDateFormat("HH:mm");
        monthDayFormat = new SimpleDateFormat("MM-dd");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Returns midnight at the start of the current day in the default zone.
     */
    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long startOfYesterday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfToday());
        // Going back one calendar day instead of 24 hours keeps yesterday's start at midnight when
        // a daylight-saving change makes that day 23 or 25 hours long.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTimeInMillis();
    }

    /**
     * The day a time (milliseconds) falls on, as the string resource naming it: -1 for today
     * (and later), R.string.time_yesterday for yesterday, R.string.time_earlier for any day before.
     */
    public static int getDateName(long time) {
        // Times in the future count as today.
        if (time >= startOfToday()) {
            return -1;
        }
        // A time exactly at yesterday's midnight counts as yesterday; one millisecond earlier
        // counts as earlier.
        if (time >= startOfYesterday()) {
            return R.string.time_yesterday;
        }
        return R.string.time_earlier;
    }

    /**
     * The time of a message (milliseconds) for a list: "HH:mm" today; otherwise the date, "MM-dd"
     * within this year and "yyyy-MM-dd" before, followed by " HH:mm" unless brief.
     */
    public static synchronized String getMessageDateTime(long time, boolean brief) {
        if (timeFormat == null) {
            init();
        }
        Date date = new Date(time);
        // Today includes future times, which show as clock time only.
        if (time >= startOfToday()) {
            return timeFormat.format(date);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year is compared in the default calendar, so a message from the last day of the
        // previous year shows with its year even though it is only days old.
        String day = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? monthDayFormat.format(date) : dateFormat.format(date);
        // brief drops the clock, giving "MM-dd" instead of "MM-dd HH:mm".
        return brief ? day : day + " " + timeFormat.format(date);
    }
}
