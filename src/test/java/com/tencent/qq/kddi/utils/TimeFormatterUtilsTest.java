/*
 * Checks TimeFormatterUtils on times built relative to now with daysAgo. getMessageDateTime shows
 * only HH:mm for today and yyyy-MM-dd HH:mm for older times, or the date alone when its flag is
 * true. getDateName gives -1 for today and a string resource for yesterday or earlier days.
 */
package com.tencent.qq.kddi.utils;

import static org.junit.Assert.*;

import com.tencent.qq.kddi.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message times in lists: today's as the time, earlier ones as the date, days named. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterUtilsTest {

    /**
     * Moves back whole calendar days and then sets the clock time, so daysAgo(1, 23, 59) is the
     * last minute of yesterday whatever the current time is.
     */
    private static long daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void todayShowsTheTimeEarlierDaysTheDate() {
        assertEquals("00:05", TimeFormatterUtils.getMessageDateTime(daysAgo(0, 0, 5), false));
        Calendar lastYear = Calendar.getInstance();
        // March 5th of last year, so the result is from another year whatever today's date is.
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 5, 8, 7);
        int year = lastYear.get(Calendar.YEAR);
        assertEquals(year + "-03-05 08:07", TimeFormatterUtils.getMessageDateTime(lastYear.getTimeInMillis(), false));
        assertEquals(year + "-03-05", TimeFormatterUtils.getMessageDateTime(lastYear.getTimeInMillis(), true));
    }

    @Test
    public void daysAreNamedTodayYesterdayEarlier() {
        assertEquals(-1, TimeFormatterUtils.getDateName(daysAgo(0, 0, 0)));
        assertEquals(R.string.time_yesterday, TimeFormatterUtils.getDateName(daysAgo(1, 23, 59)));
        // Both ends of yesterday are checked, so the split follows the calendar day rather than 24
        // hours back.
        assertEquals(R.string.time_yesterday, TimeFormatterUtils.getDateName(daysAgo(1, 0, 0)));
        assertEquals(R.string.time_earlier, TimeFormatterUtils.getDateName(daysAgo(2, 23, 59)));
    }
}
