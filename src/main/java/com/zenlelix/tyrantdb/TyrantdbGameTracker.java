/*
 * Static face of Tyrantdb for the app: init sets up the one instance that every later call goes
 * to, identifies the device and reports the start with channel and version.
 */
package com.zenlelix.tyrantdb;

import android.app.Activity;

import com.evsanor.analytics.app.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TyrantdbGameTracker {
    /**
     * Stays null until init, and event drops its calls while it is null.
     */
    private static Tyrantdb tyrantdb;

    /**
     * Points both the identify/alias/event host and the custom event host at url, which needs its
     * trailing slash. It affects only requests made after this call.
     */
    public static void setHost(String url) {
        Tyrantdb.setHost(url);
        Tyrantdb.setCustomEventHost(url);
    }

    /**
     * @param requestPermission not used: the storage Tyrantdb writes to needs no permission, and
     *                          the app passes false.
     */
    public static void init(Activity activity, String appId, String channel, String gameVersion, boolean requestPermission) {
        setHost(AppConfig.TRACKER_HOST);

        tyrantdb = new Tyrantdb();
        // The category is part of the key the device id is saved under, so it is fixed: a value
        // taken from the version would give the device a new id after every upgrade.
        tyrantdb.setAccount(activity, appId, "game", "device", false);
        tyrantdb.autoIdentify();

        JSONObject properties = new JSONObject();
        try {
            properties.put("channel", channel);
            properties.put("version", gameVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tyrantdb.event("start", properties);
    }

    public static void event(String name, JSONObject properties) {
        if(tyrantdb != null) {
            tyrantdb.event(name, properties);
        }
    }
}
