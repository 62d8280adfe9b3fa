/*
 * Request body for an active-data detail query; fastjson writes the pid, date, dimension and
 * interval under their @JSONField names exactly as the caller passed them.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ActiveDataDetailEntity {
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "date")
    public long date;
    @JSONField(name = "dim")
    public String dim;
    @JSONField(name = "interval")
    public String interval;

    public ActiveDataDetailEntity(String pid, long date, String dim, String interval) {
        this.pid = pid;
        this.date = date;
        this.dim = dim;
        this.interval = interval;
    }
}
