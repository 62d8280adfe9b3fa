/*
 * Splits a "menu/type" query id into menuPath and typePath, so "sales/daily" gives "sales" and
 * "daily".
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class QueryPath {
    @JSONField(name = "menuPath")
    public final String menu;
    @JSONField(name = "typePath")
    public final String type;


    /**
     * An id without "/" throws ArrayIndexOutOfBoundsException.
     */
    public QueryPath(String queryId) {
        String[] split = queryId.split("/");
        this.menu = split[0];
        this.type = split[1];
    }
}
