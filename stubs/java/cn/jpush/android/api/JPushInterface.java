/*
 * Stands in for cn.jpush.android.api.JPushInterface, the entry point of the JPush push service,
 * which is not served: only the members the app calls. No push service runs here, so every call
 * does nothing and no broadcast ever follows.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }
}
