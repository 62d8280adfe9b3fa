package com.evsanor.analytics.app;

/**
 * Settings of this build. The backend and the tracker point at this machine by default; a run
 * against another backend sets BASE_URL (and TRACKER_HOST) before the first screen opens.
 */
public class AppConfig {
    public static final String CHANNEL = "official";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /** Whether crash reports and upgrade checks reach Bugly's servers; off while the id above is a placeholder. */
    public static final boolean BUGLY_UPLOAD = false;
    public static String BASE_URL = "http://localhost:8421/";
    public static String TRACKER_HOST = BASE_URL + "tracker/";
}
