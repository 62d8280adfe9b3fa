package com.evsanor.analytics.app;

/**
 * App settings. Every address points at this machine; the tracker host is served by the same
 * stand-in as the data API.
 */
public class AppConfig {

    public static String BASE_URL = "http://localhost:8421/";

    public static String TRACKER_HOST = BASE_URL + "tracker/";

    public static final String CHANNEL = "official";
}
