/*
 * Request body for changing a remote filter: its id and the pid, with the RemoteFilter object
 * itself nested under "data".
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

@Keep
public class ModifyRemoteFilterEntity {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "data")
    public RemoteFilter data;

    public ModifyRemoteFilterEntity(String id, String pid, RemoteFilter data) {
        this.id = id;
        this.pid = pid;
        this.data = data;
    }
}
