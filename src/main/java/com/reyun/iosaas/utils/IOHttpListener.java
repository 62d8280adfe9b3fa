/*
 * Response callback for IO-type requests that links each reply to a stored database row by id.
 * Success deletes the row when the id is non-negative and, for "GetTime", saves the server time
 * offset. Failure with a non-empty response body sets the row's status back to 0.
 */
package com.reyun.iosaas.utils;

import android.content.Context;

import com.reyun.iosaas.common.CommonUtil;
import com.reyun.iosaas.common.ReYunConst;

import org.json.JSONObject;

public class IOHttpListener implements
        ReYunHttp.IReYunHttpListener {
    private Context mContext;
    private String mwhat;
    /**
     * -1 means there is no stored row, and onSuccess skips deletion for negative ids.
     */
    private long mid = -1;
    private String mAppKey;

    public IOHttpListener(String what, Context mContext, long id) {
        this.mContext = mContext;
        this.mwhat = what;
        this.mid = id;
    }

    public IOHttpListener(String what, Context mContext, long id, String appkey) {
        this.mContext = mContext;
        this.mwhat = what;
        this.mid = id;
        this.mAppKey = appkey;
    }

    private static final String TAG = "TrackingIO";

    @Override
    public void onFailure(Throwable error, String responseString) {
        // A failure with a null or empty body changes nothing, so the row keeps its current
        // status.
        if (responseString != null && !responseString.equals("")) {
            ReYunDatabaseUtil databaseUtil = ReYunDatabaseUtil.getInstance(mContext, ReYunConst.BusinessType.IO);
            databaseUtil.updateStatusById(String.valueOf(mid), 0);

            if(!CommonUtil.isNullOrEmpty(mwhat)){
                CommonUtil.printLog(TAG,"********Request FAILED******** event[" +mwhat+"]");
            }
        }
    }


    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // When mwhat is null or empty, success does nothing at all, including leaving the row
        // undeleted.
        if(!CommonUtil.isNullOrEmpty(mwhat)) {
            if("GetTime".equals(mwhat)){
                AppUtil.GetTime(response, mContext);
            }else if("install".equals(mwhat)){
            }
            CommonUtil.printLog(TAG, "========Request SUCCESS======== event["+mwhat+"]" +response);

            if (mid >= 0) {
                ReYunDatabaseUtil databaseUtil = ReYunDatabaseUtil.getInstance(mContext, ReYunConst.BusinessType.IO);
                databaseUtil.deleteFromById(String.valueOf(mid));
            }
        }
    }



}
