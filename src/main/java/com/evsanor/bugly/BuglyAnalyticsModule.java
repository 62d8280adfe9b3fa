/*
 * Exposes crash reporting and upgrade checks to React Native JavaScript under the name
 * BuglyAnalytics. init has to run first: it sets the Beta upgrade flags and listeners, then starts
 * Bugly with the given app key. checkUpgrade stores in static fields whether the check is
 * automatic, which tip to show and which language to pass on, and then asks Beta to check. The
 * upgrade listener reads those fields to choose between launching UpgradeActivity and showing a
 * toast. The remaining methods forward user ids, scene tags, user data, log lines and exceptions
 * from JavaScript to CrashReport and BuglyLog.
 */
package com.evsanor.bugly;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BuglyAnalyticsModule extends ReactContextBaseJavaModule {

  /**
   * Written by checkUpgrade and read by the listener built in init. It is static so that a
   * listener created once sees the values from every later call. When true, dialogs are
   * rate-limited per version and no up-to-date toast appears.
   */
  private static boolean autoCheckUpgrade = true;
  /**
   * Toast text used when a manual check finds no new version. A null value falls back to a fixed
   * text in the listener.
   */
  private static String updateTip = "当前已是最新版本！";
  /**
   * Passed to UpgradeActivity as the language extra, where it picks the dialog labels and the
   * release-note section.
   */
  private static String language = "zh-CN";

  public BuglyAnalyticsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript reaches this module by this name.
    return "BuglyAnalytics";
  }

  @ReactMethod
  public void init(String key, String channel, String version) {
    // A null key skips all setup, so neither the listeners below nor Bugly.init are set.
    if (key != null) {

      final Context app = getReactApplicationContext().getApplicationContext();
      CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
      strategy.setAppChannel(channel);
      strategy.setAppVersion(version);

      // Automatic checks and hotfix are turned off so that checks happen only through
      // checkUpgrade. These Beta fields are assigned before Bugly.init at the end of this method.
      Beta.enableHotfix = false;
      Beta.autoCheckUpgrade = false;
      Beta.upgradeCheckPeriod = 15 * 1000;
      Beta.upgradeListener = new UpgradeListener() {
        @Override
        public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
          // A non-null strategy means a newer version was offered; null means none.
          if (strategy != null) {

            if (autoCheckUpgrade == true) {
              // Show the dialog at most popTimes times per version, spaced by popInterval
              int popTimes = strategy.popTimes;
              long popInterval = strategy.popInterval;
              String versionName = strategy.versionName;
              // Counts live in the evsanor_bugly preferences keyed by versionName, and the last show
              // time is stored under versionName plus showTime, so each new version starts again
              // from 0.
              SharedPreferences sharedPreferences = app.getSharedPreferences("evsanor_bugly", Context.MODE_PRIVATE);
              int hasShowTimes = sharedPreferences.getInt(versionName, 0);
              if (hasShowTimes < popTimes) {

                long lastShowTime = sharedPreferences.getLong(versionName + "showTime", 0);
                long currentTime = (new Date()).getTime();

                // The interval is compared with elapsed milliseconds. Example: popTimes 3, one
                // earlier show 1000 ms ago and popInterval 5000 gives 1 < 3 but 1000 is not >
                // 5000, so nothing is shown. At 6000 ms the count becomes 2 and the dialog opens.
                if ((currentTime - lastShowTime) > popInterval) {
                  // The count and time are saved before the activity starts, so a quick repeat
                  // callback already sees the new values.
                  hasShowTimes++;
                  SharedPreferences.Editor editor = sharedPreferences.edit();
                  editor.putInt(versionName, hasShowTimes);
                  editor.putLong(versionName + "showTime", currentTime);
                  editor.apply();

                  // Only the language travels in the intent; UpgradeActivity reads the version and
                  // notes from Beta itself.
                  Intent intent = new Intent(app.getApplicationContext(), UpgradeActivity.class);
                  intent.putExtra("language", language);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  app.getApplicationContext().startActivity(intent);
                }
              }
            } else {
              // Manual checks always open the dialog, ignoring popTimes and popInterval.
              Intent intent = new Intent(app.getApplicationContext(), UpgradeActivity.class);
              intent.putExtra("language", language);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              app.getApplicationContext().startActivity(intent);
            }

          } else {
            // Only manual checks tell the user that nothing new exists.
            if (autoCheckUpgrade != true) {
              if (updateTip == null) {
                Toast.makeText(app.getApplicationContext(), "当前已是最新版本!", Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(app.getApplicationContext(), updateTip, Toast.LENGTH_SHORT).show();
              }
            }
          }
        }
      };

      Beta.upgradeStateListener = new UpgradeStateListener() {

        @Override
        public void onUpgradeFailed(boolean b) {

        }

        @Override
        public void onUpgradeSuccess(boolean b) {

        }

        @Override
        public void onUpgradeNoVersion(boolean b) {
          // The no_version_alert resource is shown only when b is true.
          if (b) {
            Toast.makeText(app.getApplicationContext(),
              app.getApplicationContext().getResources().getString(R.string.no_version_alert),
              Toast.LENGTH_SHORT).show();
          }

        }


        @Override
        public void onUpgrading(boolean b) {

        }

        @Override
        public void onDownloadCompleted(boolean b) {

        }
      };

      // Runs last so that the Beta fields and listeners above are in place when Bugly starts.
      Bugly.init(app, key, false, strategy);
    }
  }

  @ReactMethod
  public void setUserIdentifier(String identifier) {
    // A null identifier is ignored instead of being passed to CrashReport.
    if (identifier != null) {
      CrashReport.setUserId(identifier);
    }
  }
  @ReactMethod

  public void setTag(int sceneTag) {
    Context applicationContext = getReactApplicationContext().getApplicationContext();
    CrashReport.setUserSceneTag(applicationContext, sceneTag);
  }

  @ReactMethod
  public void reportException(String crash, ReadableMap exception) {
    // Only the message entry is used. It becomes the text of a new Exception, whose stack trace is
    // this native call site and not the JavaScript one.
    Map<String,String> map = toMap(exception);
    String message = map.get("message");
    Exception crashException = new Exception(message);
    CrashReport.postCatchedException(crashException);
  }

  @ReactMethod
  public void setUserValue(String value, String key) {
    Context applicationContext = getReactApplicationContext().getApplicationContext();
    CrashReport.putUserData(applicationContext, key, value);
  }

  @ReactMethod
  public void checkUpgrade(boolean isAuto, String tip, String language) {
    // These static values stay in effect for every later listener callback until the next
    // checkUpgrade call.
    autoCheckUpgrade = isAuto;
    updateTip = tip;
    BuglyAnalyticsModule.language = language;
    // The outcome arrives asynchronously through the upgradeListener set in init.
    Beta.checkUpgrade(false, false);
  }

  @ReactMethod
  public void log(String level, String msg) {
    if (level != null) {
      if (level.equals("E")) {
        BuglyLog.e("JS Exception", msg);
      } else if (level.equals("W")) {
        BuglyLog.w("JS Exception", msg);
      } else if (level.equals("I")) {
        BuglyLog.i("JS Exception", msg);
      } else if (level.equals("D")) {
        BuglyLog.d("JS Exception", msg);
      } else {
        BuglyLog.v("JS Exception", msg);
      }
    }
  }

  /**
   * Linear search for the constant with the given ordinal. It returns null when none matches, for
   * example ordinal 5 in a three-constant enum.
   */
  private static <T extends Enum<T>> T getEnum(T[] enumConstants, int ordinal) {
    for (T e : enumConstants) {
      if (ordinal == e.ordinal()) {
        return e;
      }
    }

    return null;
  }

  /**
   * Flattens a JavaScript object into strings. Null input gives null, and nested maps and arrays
   * are dropped by the default case.
   */
  private static Map<String, String> toMap(ReadableMap readableMap) {
    if (readableMap == null) {
      return null;
    }

    Map<String, String> map = new HashMap<>();
    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (readableMap.getType(key)) {
        case Null:
          map.put(key, null);
          break;
        case Boolean:
          map.put(key, String.valueOf(readableMap.getBoolean(key)));
          break;
        case Number:
          map.put(key, String.valueOf(readableMap.getInt(key)));
          break;
        case String:
          map.put(key, readableMap.getString(key));
          break;
        default:
          break;
      }
    }
    return map;
  }
}
