package com.evsanor.analytics.app.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id.
 */
public class AdvertisingIdHelper {

    /**
     * Blocks while Google Play services answer, so it must not run on the main thread; throws when
     * they are missing or fail.
     */
    public static String getAdvertisingId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
