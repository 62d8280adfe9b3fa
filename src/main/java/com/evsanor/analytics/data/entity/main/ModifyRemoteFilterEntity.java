package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.a.b;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

/**
 * Payload for updating a saved remote filter identified by id within project pid.
 */
@Keep
public class ModifyRemoteFilterEntity {
    @b(b = "id")
    public String id;
    @b(b = "pid")
    public String pid;
    @b(b = "data")
    public RemoteFilter data;

    public ModifyRemoteFilterEntity(String id, String pid, RemoteFilter data) {
        this.id = id;
        this.pid = pid;
        this.data = data;
    }
}
