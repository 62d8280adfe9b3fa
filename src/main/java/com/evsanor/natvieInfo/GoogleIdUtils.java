package com.evsanor.natvieInfo;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id from Google Play services and hands it to the callback. The call
 * blocks while the services answer, so it must not run on the main thread; React Native calls
 * module methods on a thread of their own. Throws when the services are missing or fail, and the
 * callback is then not invoked.
 */
public class GoogleIdUtils {

  public static void getGoogleAdId(Context context, Callback callback) throws Exception {
    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
    callback.invoke(info.getId());
  }
}
