package com.evsanor.analytics.app.view.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Zones for the whole-hour GMT offsets that projects carry, e.g. 8 gives GMT+08:00.
 */
public final class TimeZones {

    private TimeZones() {
    }

    public static TimeZone get(int offset) {
        return TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset));
    }
}
