/*
 * Static helpers for manifest metadata, the server time offset, an install payload and network
 * state. GetTime stores the difference between the server's "ts" and local time in a static field
 * and in private SharedPreferences. getUserInstallData stamps its "when" field through
 * CommonUtil.getTime using that offset.
 */
package com.reyun.iosaas.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.reyun.iosaas.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Server time minus local time, in milliseconds. It stays 0 until GetTime parses a reply and
     * lasts in this field only for the life of the process.
     */
    private static long interval = 0;

    public static String GetMetaData(Context context, String data)
            throws PackageManager.NameNotFoundException {
        // ApplicationInfo.metaData is null when the manifest declares no meta-data, so the
        // getString call then throws NullPointerException instead of returning null.
        return context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(data);
    }

    public static boolean isEmpty(String str) {
        if (null == str || "".equals(str)) {
            return true;
        }
        return false;
    }

    public static void GetTime(JSONObject json, Context context) {

        try {
            // For example, a server "ts" 1000 ms ahead of the local clock gives interval 1000. If
            // "ts" is missing or not a number, the previous interval is kept and still saved
            // below.
            interval = Long.parseLong(json.getString("ts")) - System.currentTimeMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = context.getSharedPreferences("reyunchannel_interval",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear empties the whole preferences file before the single value is written back.
        editor.clear();
        editor.putLong("interval", interval);
        Log.i("interval", "" + interval);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    private static JSONObject getUserInstallData(Context context) {

        JSONObject data = new JSONObject();

        try {
            data.put("appid", GetMetaData(context, "com.reyunchannel.KEY"));
            data.put("what", "install");
            data.put("when",CommonUtil.getTime(interval));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceid", CommonUtil.getDeviceID(context));
            data.put("context", jsonObject);

        } catch (PackageManager.NameNotFoundException e) {
            // On either failure, the partly filled object is still returned.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Returns as soon as any network reports the CONNECTED state.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

}
