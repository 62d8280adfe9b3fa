package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.a.b;

import java.util.List;

@Keep
public class RemoteFiltersEntity {
    /**
     * Each entry pairs an id with the filter query it refers to.
     */
    @b(b = "query")
    public List<RemoteFilterProxy> query;


    @Keep
    public class RemoteFilterProxy {
        @b(b = "id")
        public String id;
        @b(b = "query")
        public RemoteFilterEntity query;
    }
}
