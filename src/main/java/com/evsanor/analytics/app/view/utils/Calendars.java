/*
 * Converts between epoch milliseconds and day, week and month counts since 1970 in a given time
 * zone. It also pools Calendar objects for the month arithmetic: obtain() hands one out and
 * recycle() returns it, and fromMonth and toMonth use each calendar only between those calls. Day
 * and week conversions use the zone's raw offset, so daylight saving is not applied.
 */
package com.evsanor.analytics.app.view.utils;

import android.text.format.DateUtils;

import com.evsanor.analytics.domain.AppLocales;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public enum Calendars {
    INSTANCE;

    public static final int BASE_YEAR = 1970;

    public static final TimeZone TIME_ZONE = AppLocales.getTimeZone();

    private List<SoftReference<Calendar>> pool = new ArrayList<>();

    /**
     * Cleared soft references are discarded while scanning. A reused calendar is reset to the
     * current time and carries TIME_ZONE, which recycle set.
     */
    public synchronized Calendar obtain() {
        while (pool.size() > 0) {
            SoftReference<Calendar> ref = pool.remove(0);
            Calendar cal = ref.get();
            if (cal != null) {
                cal.setTimeInMillis(System.currentTimeMillis());
                return cal;
            }
        }
        return Calendar.getInstance(TIME_ZONE);
    }

    public synchronized void recycle(Calendar calendar) {
        calendar.setTimeZone(TIME_ZONE);
        pool.add(new SoftReference<>(calendar));
    }

    public long fromDay(int day, int offset) {
        // Example: day 1 in a zone with raw offset +8 h gives 86 400 000 − 28 800 000 = 57 600 000
        // ms, local midnight of 2 January 1970; toDay reverses this.
        return day * DateUtils.DAY_IN_MILLIS - TimeZones.get(offset).getRawOffset();
    }

    public int toDay(long tick, int offset) {
        return (int) ((tick + TimeZones.get(offset).getRawOffset()) / DateUtils.DAY_IN_MILLIS);
    }

    public long fromWeek(int week, int offset) {
        return week * DateUtils.WEEK_IN_MILLIS - 3 * DateUtils.DAY_IN_MILLIS - TimeZones.get(offset).getRawOffset();
    }

    // The epoch began on a Thursday; shifting by three days makes weeks start on Monday.
    public int toWeek(long tick, int offset) {
        return (int) ((tick + TimeZones.get(offset).getRawOffset() + 3 * DateUtils.DAY_IN_MILLIS) / DateUtils.WEEK_IN_MILLIS);
    }

    public long fromMonth(int month, int offset) {
        Calendar calendar = obtain();
        calendar.setTimeZone(TimeZones.get(offset));
        // Midnight on the first of the month counted from January 1970 in that zone; month values
        // of 12 and above roll into later years.
        calendar.clear();
        calendar.set(BASE_YEAR, month, 1);
        long millis = calendar.getTimeInMillis();
        recycle(calendar);
        return millis;
    }

    public int toMonth(long tick, int offset) {
        Calendar calendar = obtain();
        calendar.setTimeZone(TimeZones.get(offset));
        calendar.setTimeInMillis(tick);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        recycle(calendar);
        // Example: March 1971 gives (1971 − 1970)·12 + 2 = 14, and fromMonth(14) in the same zone
        // returns the start of that month.
        return (year - BASE_YEAR) * 12 + month;
    }

    public static boolean isSameTimeZone(int offset) {
        // hasSameRules ignores the zone ID and compares offsets and daylight-saving rules.
        return TIME_ZONE.hasSameRules(TimeZones.get(offset));
    }
}
