/*
 * Response holder for a "query" list in which each RemoteFilterProxy pairs an id with a
 * RemoteFilterEntity parsed from its own nested "query" key.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class RemoteFiltersEntity {
    @JSONField(name = "query")
    public List<RemoteFilterProxy> query;


    @Keep
    public class RemoteFilterProxy {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "query")
        public RemoteFilterEntity query;
    }
}
