/*
 * Static helpers behind AndNativeInfoModule: device identifiers, the local IP, the app's version
 * code and name, and cookie handling. Cookies live in two stores. The first is an app-private
 * "cookies" directory holding one file per URL, with one Set-Cookie value per line; getCookie
 * reads it and deleteOldCookieFile deletes it. The second is the WebView CookieManager, used by
 * addCookie, removeAllCookie and hasCookies. Both file helpers map a URL to the same relative
 * path, so they address the same file.
 */
package com.evsanor.natvieInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.facebook.react.bridge.Callback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class AndNativeInfo {
  public static final String NAME = "AndNativeInfo";

  public static String getAndroidID(Context context){
    // Reads ANDROID_ID through Settings.System and turns a null result into "".
    String androidID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    return  null == androidID ? "" : androidID;
  }

  public static void getOAID(final Context context, final Callback callback){
    // OaidHelper.getOAID blocks on a latch, so it runs on its own thread, and the callback is
    // invoked from that thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String oaid = OaidHelper.getOAID(context);
        callback.invoke(oaid);
      }
    }).start();
  }

  public static void getGoogleID(Context context, Callback callback) {
    // Only exceptions thrown synchronously are caught; such an error is logged and the callback is
    // not invoked here.
    try {
      GoogleIdUtils.getGoogleAdId(context, callback);
    } catch (Exception e) {
      Log.e("GoogleId", " get Google ID ERROR :" + e.getMessage());
    }
  }

  public static String getIpAddress(Context context) {
    String ipAddress = NetworkUtils.getIpAddress(context);
    return null == ipAddress ? "" : ipAddress;
  }

  public static int getLocalVersion(Context ctx) {
    // Stays 0 if the package lookup fails.
    int localVersion = 0;
    try {
      PackageInfo packageInfo = ctx.getApplicationContext()
        .getPackageManager()
        .getPackageInfo(ctx.getPackageName(), 0);
      localVersion = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return localVersion;
  }

  public static String getLocalVersionName(Context ctx) {
    // Stays "" if the package lookup fails.
    String localVersion = "";
    try {
      PackageInfo packageInfo = ctx.getApplicationContext()
        .getPackageManager()
        .getPackageInfo(ctx.getPackageName(), 0);
      localVersion = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return localVersion;
  }

  public static String getCookie(Context cxt, String key){
    File cookieBase = cxt.getApplicationContext().getDir("cookies", Context.MODE_PRIVATE);
    if (cookieBase.exists()) {
      final File cookieFile = new File(cookieBase, key.replace("://", "/"));
      if (cookieFile.exists()) {
        BufferedReader br = null;
        try {
          br = new BufferedReader(new InputStreamReader(new FileInputStream(cookieFile)));
          List<String> res = new ArrayList<>();
          // The for header has no update step; the body reads the next line after storing the
          // current one and stops at end of file.
          for (String line = br.readLine(); line != null; ) {
            res.add(line);
            line = br.readLine();
          }
          List<Cookie> cookies = new ArrayList<>();

          for (String v: res) {
            // Each line is parsed as a Set-Cookie value for the URL in key, and lines that don't
            // parse are dropped.
            Cookie cookie = Cookie.parse(HttpUrl.parse(key), v);
            if (null != cookie) {
              cookies.add(cookie);
            }
          }
          Log.d("TestCookie", " get cookie = " + cookies.toString());
          // Returns only the first parsed cookie. If none parsed, get(0) throws, the catch logs
          // it, and the method returns "".
          return cookies.get(0).toString();
        } catch (Exception e) {
          Log.d("TestCookie", " get error e = " + e.getMessage());
        } finally {
          // Closes the reader on every path reaching this block; a failure while closing is
          // ignored.
          if (br != null) {
            try { br.close(); }
            catch (IOException e) { }
          }
        }
      } else {
        Log.d("TestCookie", "cookieDir not exist = " + cookieFile.getAbsolutePath());
      }
    } else {
      Log.d("TestCookie", "cookieDir not exist = " + cookieBase.getAbsolutePath());
    }
    return "";
  }

  public static void removeAllCookie(Context context) {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie();
  }

  public static void addCookie(String key, String value) {
    Log.d("EvsaNor", "set cookie url = " + key + " cookie = " + value);
    if (value.contains("remember_")) {
      // Keeps only the remember_ cookie, from "remember_" through the first ';' after it: "a=1;
      // remember_x=2; path=/" becomes "remember_x=2;".
      int start = value.indexOf("remember_");
      int end = value.indexOf(";", start);
      // keep everything up to and including the ';', or the rest if there is none
      value = end < 0 ? value.substring(start) : value.substring(start, end + 1);
      Log.d("EvsaNor", " modify cookie = " + value);
    }
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
      return;
    }
    CookieManager cookieManager = CookieManager.getInstance();

    Log.d("EvsaNor", " old cookie =" + cookieManager.getCookie(key));
    // If the store already holds a cookie for this URL, every WebView cookie for all sites is
    // removed before the new one is set.
    if (!TextUtils.isEmpty(cookieManager.getCookie(key))) {
      cookieManager.removeAllCookie();
    }
    // From Lollipop on, the callback form is used and flush below writes the store to disk; older
    // versions use the plain setter and no flush.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.setCookie(key, value , new ValueCallback<Boolean>() {
        @Override
        public void onReceiveValue(Boolean aBoolean) {
          Log.d("EvsaNor", " set  cookie =" + aBoolean);
        }
      });
    } else {
      cookieManager.setCookie(key, value);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.flush();
    }
    Log.d("EvsaNor", "new cookie =" + cookieManager.getCookie(key));
  }

  public static boolean hasCookies(Context context) {
    CookieManager cookieManager = CookieManager.getInstance();
    // Reports whether the store holds any cookie at all, whatever the URL.
    return cookieManager.hasCookies();
  }

  public static void deleteOldCookieFile(Context cxt, String url) {
    File cookieBase = cxt.getApplicationContext().getDir("cookies", Context.MODE_PRIVATE);
    if (cookieBase.exists()) {
      final File cookieFile = new File(cookieBase, url.replace("://", "/"));
      // Deletes only a regular file; a directory at that path is left in place.
      if (cookieFile.exists() && cookieFile.isFile()) {
        cookieFile.delete();
      }
    }
  }
}
