package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.a.b;

/**
 * Request body for detailed active-user data; each field is serialized under the JSON key named in
 * its annotation.
 */
@Keep
public class ActiveDataDetailEntity {
    @b(b = "pid")
    public String pid;
    @b(b = "date")
    public long date;
    @b(b = "dim")
    public String dim;
    @b(b = "interval")
    public String interval;

    public ActiveDataDetailEntity(String pid, long date, String dim, String interval) {
        this.pid = pid;
        this.date = date;
        this.dim = dim;
        this.interval = interval;
    }
}
