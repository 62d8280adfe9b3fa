/*
 * Checks the Calendars helpers that turn a millisecond instant into day, week and month numbers
 * for a zone given as a whole-hour offset from UTC, and that turn those numbers back into the
 * instant where the unit starts. Each case begins at a fixed UTC midnight and shifts it by whole
 * hours so that it lands just across a local day, week or month boundary. Both positive and
 * negative offsets are covered, because they move the local boundary in opposite directions.
 */
package com.evsanor.analytics.app.view.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {

    /**
     * One hour in milliseconds; every offset and shift below is a multiple of it.
     */
    private static final long HOUR = 3600000L;
    // Monday 2019-01-07 00:00 UTC
    private static final long MONDAY = 1546819200000L;

    // 2019-01-01 00:00 UTC
    private static final long JAN_1 = 1546300800000L;

    private final Calendars calendars = Calendars.INSTANCE;

    @Test
    public void daysCountFromMidnightInTheOffsetZone() {
        // 2019-01-06 18:00 UTC is already 02:00 on the 7th at +8, still the 6th at -5
        long tick = MONDAY - 6 * HOUR;
        assertEquals(calendars.toDay(tick, 0) + 1, calendars.toDay(tick, 8));
        assertEquals(calendars.toDay(tick, 0), calendars.toDay(tick, -5));
        // fromDay gives the UTC instant of local midnight: at +8 that is 8 hours before the UTC
        // midnight of the same calendar day.
        assertEquals(MONDAY - 8 * HOUR, calendars.fromDay(calendars.toDay(tick, 8), 8));
        // At -5 the tick still falls on the previous local day, whose midnight is 24 hours back
        // plus 5 hours.
        assertEquals(MONDAY - 24 * HOUR + 5 * HOUR, calendars.fromDay(calendars.toDay(tick, -5), -5));
    }

    @Test
    public void weeksStartOnMondayInTheOffsetZone() {
        int week = calendars.toWeek(MONDAY, 0);
        assertEquals(week - 1, calendars.toWeek(MONDAY - HOUR, 0));
        assertEquals(week, calendars.toWeek(MONDAY + 7 * 24 * HOUR - HOUR, 0));
        // Monday 00:00 at +8 is Sunday 16:00 UTC
        assertEquals(week, calendars.toWeek(MONDAY - 8 * HOUR, 8));
        assertEquals(week - 1, calendars.toWeek(MONDAY - 8 * HOUR, 0));
        assertEquals(MONDAY, calendars.fromWeek(week, 0));
        assertEquals(MONDAY - 8 * HOUR, calendars.fromWeek(week, 8));
        // 30 hours after Monday midnight UTC is 01:00 on Tuesday at -5, still in the same week,
        // and that week starts at -5 five hours after Monday midnight UTC.
        assertEquals(MONDAY + 5 * HOUR, calendars.fromWeek(calendars.toWeek(MONDAY + 30 * HOUR, -5), -5));
    }

    @Test
    public void monthsStartAtLocalMidnightOnTheFirst() {
        // January 2019 is month 49*12 = 588
        assertEquals(588, calendars.toMonth(MONDAY, 8));
        assertEquals(JAN_1 - 8 * HOUR, calendars.fromMonth(588, 8));
        assertEquals(JAN_1 + 5 * HOUR, calendars.fromMonth(588, -5));
        // Round trips at both signs of offset, month 0 included, show that fromMonth and toMonth
        // undo each other.
        assertEquals(0, calendars.toMonth(calendars.fromMonth(0, -5), -5));
        assertEquals(14, calendars.toMonth(calendars.fromMonth(14, 8), 8));
    }
}
