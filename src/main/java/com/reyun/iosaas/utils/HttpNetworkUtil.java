/*
 * Builds HTTP requests against ReYunConst.BASE_URL and queues them on the ReYunWorkHandler worker
 * for the given business type, so requests of one type share that type's thread. ReYunHttp
 * supplies the Runnable, which runs when the worker takes it from the queue.
 */
package com.reyun.iosaas.utils;

import android.content.Context;

import com.reyun.iosaas.common.DataContextUtil;
import com.reyun.iosaas.common.ReYunConst;
import com.reyun.iosaas.sdk.ReYunWorkHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpNetworkUtil {

    public static void get(Context context, final String url,
                           final ReYunHttp.IReYunHttpListener responseHandler, ReYunConst.BusinessType type) {

        String absoluteUrl = ReYunConst.BASE_URL + url;
        Runnable runnable = ReYunHttp.get(absoluteUrl, responseHandler);
        ReYunWorkHandler.getInstance(type).postRunnableSafely(runnable);
    }

    public static void postJson(Context context, final String url,final JSONObject jsonValues,
            final ReYunHttp.IReYunHttpListener responseHandler, ReYunConst.BusinessType type) {
        // The MAC address and timestamp are added to the caller's object in place before it is
        // serialised.
        DataContextUtil.putMacAddress2Json(jsonValues,context);
        DataContextUtil.putTimeStamp2Json(jsonValues,context);
        Runnable runnable = ReYunHttp.postJson(context,getAbsoluteUrl(url),jsonValues.toString(), responseHandler);
        ReYunWorkHandler.getInstance(type).postRunnableSafely(runnable);
    }

    public static void postBatchJson(Context context, final String url,final JSONObject jsonValues,
                                         final ReYunHttp.IReYunHttpListener responseHandler, ReYunConst.BusinessType type) {
        // Only the objects inside the "data" array are stamped, not the top-level object. A
        // missing or non-array "data" field sends the body unstamped.
        JSONArray array = jsonValues.optJSONArray("data");
        if(array != null){
            // A JSONException stops stamping at that element, leaving later elements unstamped,
            // but the request is still sent.
            try {
                for(int i=0;i<array.length();i++){
                    JSONObject obj = (JSONObject) array.get(i);
                    DataContextUtil.putMacAddress2Json(obj,context);
                    DataContextUtil.putTimeStamp2Json(obj,context);
                }
            }catch (JSONException e){
            }
        }
        String absoluteUrl = ReYunConst.BASE_URL + url;
        Runnable runnable = ReYunHttp.postJson(context, absoluteUrl, jsonValues.toString(), responseHandler);
        ReYunWorkHandler.getInstance(type).postRunnableSafely(runnable);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return ReYunConst.BASE_URL + relativeUrl;
    }
	
}
