/*
 * Builds the JSON body for an active-data query, either from a Params model or from a bare pid and
 * date. The Params constructor maps the platform enum to a short wire code, converts each Filter
 * into a FilterEntity in list order, and sends params.to as the date.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;

@Keep
public class ActiveDataEntity {
    @JSONField(name = "date")
    public long date;
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "flts")
    public FilterEntity[] filters;
    @JSONField(name = "pf")
    public String platform;

    public ActiveDataEntity(Params params) {
        this.platform = platform(params.platform);
        // A null filter list stays null rather than becoming an empty array.
        if (params.filters == null) {
            this.filters = null;
        } else {
            this.filters = new FilterEntity[params.filters.size()];
            for (int i = 0; i < filters.length; i++) {
                filters[i] = new FilterEntity(params.filters.get(i));
            }
        }
        this.pid = params.pid;
        this.date = params.to;
    }

    /**
     * Leaves platform and filters null, which fastjson leaves out of the output by default.
     */
    public ActiveDataEntity(String pid, long date) {
        this.date = date;
        this.pid = pid;
    }

    /**
     * Maps Android to "and" and iOS to "ios"; null or any other constant gives null.
     */
    private String platform(Platform platform) {
        if (platform == null) {
            return null;
        }

        switch (platform) {
            case Android:
                return "and";
            case iOS:
                return "ios";
            default:
                return null;
        }
    }

}
