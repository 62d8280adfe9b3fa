/*
 * Turns Activity lifecycle callbacks into auto-tracked app events. "AppStart" fires when the app
 * reaches the foreground from its initial or background state. "AppView" fires for each resumed
 * page while active, and "AppEnd" fires when a stop leaves the app in the background. mStatus
 * (init, active, background) decides which start and end events fire, and mExPageUrl carries the
 * previous page URL into the next view. The three handlers return early when auto tracking is off
 * and change state under one lock.
 */
package com.reyun.iosaas.sdk.aop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.reyun.iosaas.common.CommonUtil;
import com.reyun.iosaas.common.ReYunConst;
import com.reyun.iosaas.common.TimeUtil;
import com.reyun.iosaas.sdk.IOSaas;
import com.reyun.iosaas.sdk.aop.annotations.ReyunTrackIgnoreActivity;

import java.util.HashMap;
import java.util.Map;

@TargetApi(14)
public class ReYunActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /** Activity的常用状态 */
    private enum AppStatus{
        INIT("init"),ACTIVE("active"),BACKGROUND("background");

        private String mText;

        AppStatus(String s) {
            mText = s;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    /**
     * Static, so every instance of these callbacks shares this lock even though mStatus and
     * mExPageUrl belong to each instance.
     */
    private static final Object mLock = new Object();
    private TimeUtil mTimeUtil = TimeUtil.create();
    private AppStatus mStatus = AppStatus.INIT;
    private String mExPageUrl = ReYunConst.STR_UNKNOWN;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(!IOSaas.autoTrackEnabled() || activity == null){
            return;
        }

        synchronized (mLock) {
            try {
                boolean isAppOnForeground = CommonUtil.isAppOnForeground(activity.getApplicationContext());
                // Only INIT or BACKGROUND moves to ACTIVE, so starting a further Activity while
                // already ACTIVE sends no extra AppStart.
                if (isAppOnForeground) {
                    //后台切换到前台
                    if (mStatus == AppStatus.BACKGROUND) {
                        mStatus = AppStatus.ACTIVE;
                        mTimeUtil.reset();
                        IOSaas.setEvent("AppStart");
                    }else if(mStatus == AppStatus.INIT){
                        //普通启动应用
                        mStatus = AppStatus.ACTIVE;
                        mTimeUtil.reset();
                        IOSaas.setEvent("AppStart");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(!IOSaas.autoTrackEnabled() || activity == null){
            return;
        }

        synchronized (mLock) {
            try {
                // Page views are reported only while ACTIVE, and Activity classes annotated with
                // ReyunTrackIgnoreActivity are skipped.
                if(mStatus == AppStatus.ACTIVE && activity.getClass().getAnnotation(ReyunTrackIgnoreActivity.class) == null){
                    String trackViewUrl = null;
                    Map<String, Object> properties = null;
                    if(activity instanceof IReYunAutoTrackView){
                        trackViewUrl = ((IReYunAutoTrackView)activity).getTrackViewUrl();
                        properties = ((IReYunAutoTrackView)activity).getTrackViewProperties();
                    }else{
                        // Without the interface, the canonical class name serves as the page URL.
                        // It is null for anonymous or local classes, which the empty check below
                        // then drops.
                        trackViewUrl = activity.getClass().getCanonicalName();
                    }

                    if(CommonUtil.isNullOrEmpty(trackViewUrl)){
                        return;
                    }

                    if(properties == null){
                        properties = new HashMap<>();
                    }
                    // These keys overwrite any the Activity returned under the same names, and
                    // they are written into the map returned by getTrackViewProperties itself.
                    properties.put("page_name", activity.getClass().getCanonicalName());
                    properties.put("title", activity.getTitle());
                    properties.put("page_url", trackViewUrl);
                    properties.put("ex_page_url", mExPageUrl);

                    IOSaas.setEvent("AppView", properties);

                    // Updated only after the event is sent, so the next view's "ex_page_url" is
                    // this page. The first view of the process sends STR_UNKNOWN.
                    mExPageUrl = trackViewUrl;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(!IOSaas.autoTrackEnabled() || activity == null){
            return;
        }

        //应用使用总时长
        mTimeUtil.getDurationSeconds();
        synchronized (mLock) {
            try {
                boolean isAppOnForeground = CommonUtil.isAppOnForeground(activity.getApplicationContext());
                // A stop that leaves the app in the foreground, such as switching between two
                // Activities, sends nothing.
                if (!isAppOnForeground) {
                    mStatus = AppStatus.BACKGROUND;

                    IOSaas.setEvent("AppEnd");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
