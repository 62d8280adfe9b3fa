/*
 * Handles JPush broadcasts by their action string. A custom message opens UpgradeDialog when its
 * extras JSON flags an upgrade with a higher versionCode than the installed app. An opened
 * notification either emits a "redirect" event to JavaScript through the static reactContext or
 * opens the extra's "data" as a URI. Registration and plain notification receipt are only logged.
 * JPushUtilModule's constructor fills reactContext, and log writes only while the IS_Debug
 * constant is true.
 */
package com.evsanor.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.evsanor.jpush.UpgradeDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMessageReceiver extends BroadcastReceiver {

  private static final String TAG = "JPushMessageReceiver";
  private static final boolean IS_Debug = true;

  /**
   * Written by JPushUtilModule; while it is null, sendEventToJs returns without emitting.
   */
  public static ReactContext reactContext;

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    log("onReceive - " + intent.getAction() + ", extras: " + bundle);
    if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
      log("JPush 用户注册成功");

    } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
      log("接受到推送下来的自定义消息");
      if (bundle != null) {
        processCustomMessage(context, bundle);
      }

    } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
      log("接受到推送下来的通知");
    } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
      log("用户点击打开了通知");

      String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
      String alert = bundle.getString("cn.jpush.android.ALERT");
      String extra = bundle.getString("cn.jpush.android.EXTRA");
      if (null != extra) {
        JSONObject extraJson = null;
        try {
          extraJson = new JSONObject(extra);

          // 用于服务器发下的为 URL , 客户端需要 url to OPEN
          WritableMap map = new WritableNativeMap();
          // "url" is read as a flag: only the string "true", in any case, opens "data" as a URI,
          // while any other value, such as "1", sends "data" to JavaScript as screenId. A missing
          // key throws JSONException, which is caught and logged below.
          if (!Boolean.parseBoolean(extraJson.getString("url")) ) {
            map.putString("screenId", extraJson.getString("data"));
            sendEventToJs(reactContext, "redirect", map);
          } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            log(" get data = " + extraJson.getString("data"));
            i.setData(Uri.parse(extraJson.getString("data")));
            // Needed because a BroadcastReceiver's context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
          }
        } catch (JSONException e) {
          log(" JPUSH notifycation JSON ERROR = " + e.getMessage());
        }
      }
    } else {
      log("Unhandled intent - " + intent.getAction());
    }
  }

  /**
   * @param bundle extras
   */
  private void processCustomMessage(Context context, Bundle bundle) {
    String title =  bundle.getString("cn.jpush.android.TITLE");
    String message =  bundle.getString("cn.jpush.android.MESSAGE");

    String extras = bundle.getString("cn.jpush.android.EXTRA");
    if (null == extras) {
      return;
    }
    try {
      JSONObject extraJson = new JSONObject(extras);
      // Same flag parsing as for notifications: only "true" (any case) counts. A missing "upgrade"
      // or "versionCode" key throws and is logged.
      if (Boolean.parseBoolean(extraJson.getString("upgrade") )) {
        int upgradeCode = extraJson.getInt("versionCode");
        // Strictly greater, so a push carrying the installed versionCode shows nothing. If the
        // installed version can't be read it counts as 0, and any positive code qualifies.
        if(upgradeCode > getVersionCode(context)) {
          Intent intent = new Intent(context, UpgradeDialog.class);
          intent.putExtra("message", message);
          intent.putExtra("url", extraJson.getString("url")) ;
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      }
    } catch (JSONException e) {
      log(" JPUSH 自定义消息extras格式出错 e = " + e.getMessage());
    }
  }

  /**
   * Returns the installed versionCode, or 0 when the package lookup fails.
   */
  public int getVersionCode(Context context) {
    int versionCode = 0;
    PackageManager manager = context.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      versionCode = info.versionCode;
    }  catch (PackageManager.NameNotFoundException e) {
      log(" jpush getVersionCode error = " + e.getMessage());
    }
    return versionCode;
  }

  private void sendEventToJs(ReactContext reactContext, String eventName, WritableMap event) {
    // Before React Native has started (the app was not running) there is nobody to tell.
    if (null == reactContext) {
      return;
    }
    // Emits through the device event emitter, so JavaScript listeners subscribe by eventName, here
    // "redirect".
    reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName,event);
  }

  private void log(String msg) {
    if (IS_Debug) {
      Log.d(TAG, msg);
    }
  }
}
