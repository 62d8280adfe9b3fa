/*
 * Carries a project's int pid under the JSON key "pid". setId narrows a Long with intValue, which
 * throws if the Long is null.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class IndexStickyEntity {

    @JSONField(name = "pid")
    public int pid;

    public IndexStickyEntity(int pid) {
        this.pid = pid;
    }

    public void setId(Long id) {
        this.pid = id.intValue();
    }

}
