package com.evsanor.analytics.domain;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The locale settings the app formats dates with.
 */
public final class AppLocales {

    private AppLocales() {
    }

    /**
     * The locale the app formats dates and numbers in: the device's own.
     */
    public static Locale get() {
        return Locale.getDefault();
    }

    /**
     * The device's own zone; project zones are compared against it.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
