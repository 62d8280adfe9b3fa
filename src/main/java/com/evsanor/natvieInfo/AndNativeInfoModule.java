/*
 * React Native module that exposes the AndNativeInfo helpers to JavaScript under
 * AndNativeInfo.NAME, answering each query through the given Callback. getCookie also moves a
 * cookie found in the app's cookie files into React Native's network cookie handler, and
 * toastMessage reuses a single Toast.
 */
package com.evsanor.natvieInfo;

import android.content.Context;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.ForwardingCookieHandler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndNativeInfoModule extends ReactContextBaseJavaModule {
  private Context context;
  /**
   * Created on the first toastMessage call and reused afterwards, so a new message replaces the
   * current toast's text instead of queuing another toast.
   */
  private Toast toast;
  public AndNativeInfoModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
  }

  @Override
  public String getName() {
    return AndNativeInfo.NAME;
  }

  @ReactMethod
  public void getAndroidID(Callback callback){
    callback.invoke(AndNativeInfo.getAndroidID(context));
  }

  @ReactMethod
  public void getOAID(Callback callback) {
    AndNativeInfo.getOAID(context,callback);

  }

  @ReactMethod
  public void getIPAddress(Callback callback) {
    callback.invoke(AndNativeInfo.getIpAddress(context));
  }

  @ReactMethod
  public void getGoogleID(Callback callback) {
    AndNativeInfo.getGoogleID(context, callback);
  }

  @ReactMethod
  public void toastMessage(String message) {
    if (null == toast) {
      toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }
    toast.show();
  }

  @ReactMethod
  public void getVersionCode(Callback callback) {
    callback.invoke(AndNativeInfo.getLocalVersion(context));
  }

  @ReactMethod
  public void getVersionName(Callback callback) {
    callback.invoke(AndNativeInfo.getLocalVersionName(context));
  }

  @ReactMethod
  public void getCookie(String url, Callback callback) {
    String savedCookie = AndNativeInfo.getCookie(context,url);
    // The cast holds because the constructor stores the ReactApplicationContext it receives.
    ForwardingCookieHandler cookieHandler = new ForwardingCookieHandler((ReactContext) context);
    try {
      URI myUri = new URI(url);
      Map<String, List<String>> responseHeaders = new HashMap<>();
      // A cookie from the file store takes precedence: it is written into the handler as a
      // Set-Cookie response header for this URI and returned. Otherwise the handler is asked for
      // the Cookie request header, and its first entry, or "", is returned.
      if (savedCookie.length() > 0) {
        responseHeaders.put("Set-Cookie", Collections.singletonList(savedCookie));
        cookieHandler.put(myUri, responseHeaders);
        callback.invoke(savedCookie);
      } else {
        Map<String, List<String>> requestHeaders = cookieHandler.get(myUri, responseHeaders);
        List<String> cookies = requestHeaders.get("Cookie");
        if (null != cookies && cookies.size() > 0) {
          callback.invoke(cookies.get(0));
        } else {
          callback.invoke("");
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Both caught exceptions still answer the callback, with "".
      callback.invoke("");
    } catch (URISyntaxException e) {
      e.printStackTrace();
      callback.invoke("");
    }

  }

  @ReactMethod
  public void getCookieSize(Callback callback) {
    // Passes a boolean that is true when the WebView store holds any cookie.
    callback.invoke(AndNativeInfo.hasCookies(context));
  }

  @ReactMethod
  public void removeAllCookie() {
    AndNativeInfo.removeAllCookie(context);
  }

  @ReactMethod
  public void saveCookie(String url, String value) {
    AndNativeInfo.addCookie(url, value);
  }

  @ReactMethod
  public void goSettingPage() {
    new AndToSettingPage(context).jumpPermissionPage();
  }
}
