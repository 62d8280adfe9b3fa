/*
 * Stands in for com.google.android.gms.ads.identifier.AdvertisingIdClient of Google Play services,
 * which is not served: only the members the app calls. No Google Play services run here, so asking
 * for the id fails as it does on a device without them.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services are not available");
    }

    // Never made here, since getAdvertisingIdInfo always fails.
    public static final class Info {

        public String getId() {
            return null;
        }
    }
}
