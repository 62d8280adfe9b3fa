/*
 * Holds the SDK's shared settings: mutable debug and auto-tracking flags, the server base URL, a
 * fixed log tag, and network timeouts in milliseconds. It also defines response codes and the SDK
 * name and version.
 */
package com.reyun.iosaas.common;

public class ReYunConst {
    public static boolean DebugMode = false;

    public static String BASE_URL = "http://log.analytics.example/";

    public static final String TAG = "IOSaas";

    public static final int CONNECT_TIMEOUT = 5 * 1000;   //连接超时设置为5s
    public static final int READ_TIMEOUT = 5 * 1000;   //数据读取超时设置为5s
    /**
     * Placeholder that AopUtil writes into any event field it cannot determine.
     */
    public static final String STR_UNKNOWN = "unknown";

    public enum BusinessType {
        IO
    }

    public interface ResponseCode {
        public static final int SUCCESS = 0;
        public static final int FAILURE = 1;
    }

    public static boolean autoTrackEnable = false;

    public static String ry_sdk_name = "Android";
    public static String ry_sdk_ver = "1.3.0";
}
