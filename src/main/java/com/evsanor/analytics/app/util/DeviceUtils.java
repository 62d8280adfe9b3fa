package com.evsanor.analytics.app.util;

import android.content.Context;

import com.evsanor.natvieInfo.NetworkUtils;

/**
 * Facts about this device that its screens show.
 */
public class DeviceUtils {

    /**
     * The device's first IPv4 address outside loopback, or null when it has none.
     */
    public static String getIpAddress(Context context) {
        return NetworkUtils.getIpAddress(context);
    }
}
