package com.evsanor.analytics.domain;

import java.util.TimeZone;

/**
 * The locale settings the app formats dates with.
 */
public final class AppLocales {

    private AppLocales() {
    }

    /**
     * The device's own zone; project zones are compared against it.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
