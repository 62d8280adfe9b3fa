/*
 * Holds a parsed notice list of column headers, rows and a total count; toNoticeInfo copies the
 * three into a NoticeInfo unchanged.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.NoticeInfo;

@Keep
public class NoticeEntity {

    @JSONField(name = "index")
    public String[] index;

    @JSONField(name = "data")
    public String[][] data;

    @JSONField(name = "count")
    public int count;

    public NoticeInfo toNoticeInfo() {
        return new NoticeInfo(index, data, count);
    }
}
