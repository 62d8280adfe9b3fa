package com.evsanor.analytics.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsanor.analytics.app.App;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The locale settings the app formats dates with: the language the user chose, kept across
 * restarts, and the device's time zone.
 */
public final class AppLocales {

    /** The languages the app offers. */
    public static final Locale[] LOCALES = {Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH};
    private static final String KEY_LOCALE = "locale";

    private AppLocales() {
    }

    /**
     * The device's own zone; project zones are compared against it.
     */
    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * The chosen language; the device's until one is chosen or while no app runs.
     */
    public static Locale getLocale() {
        String tag = App.app == null ? null : settings().getString(KEY_LOCALE, null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public static void setLocale(Locale locale) {
        settings().edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
    }

    private static SharedPreferences settings() {
        return App.app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
