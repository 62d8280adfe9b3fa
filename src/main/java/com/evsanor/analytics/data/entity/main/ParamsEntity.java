/*
 * Converts a domain Params into the JSON query body that fastjson writes under short keys such as
 * "pf", "db" and "de". Every field is final and set once in the constructor, and values meant to
 * be absent become null so they are left out of the output. Filters are converted one by one in
 * list order, picking the array form or the single-value form by operator.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;

@Keep
public class ParamsEntity {
    @JSONField(name = "pid")
    public final String pid;
    @JSONField(name = "pf")
    public final String platform;
    @JSONField(name = "db")
    public final Long from;
    @JSONField(name = "de")
    public final Long to;
    @JSONField(name = "dim")
    public final String dimension;
    @JSONField(name = "interval")
    public final String interval;
    @JSONField(name = "flts")
    public final BaseFilterEntity[] filters;
    @JSONField(name = "type")
    public final String type;
    @JSONField(name = "activeDate")
    public final String activeDate;
    @JSONField(name = "timeGranularity")
    public final String timeGranularity;

    public ParamsEntity(Params params) {
        this.pid = params.pid;
        this.platform = platform(params.platform);
        // Zero or negative times count as unset: from = 0 gives null and no "db" key, while from =
        // 1500 is kept and boxed as a Long.
        this.from = params.from > 0 ? params.from : null;
        this.to = params.to > 0 ? params.to : null;
        // Sends the enum constant's name, not its ordinal.
        this.dimension = params.dimension == null ? null : params.dimension.name();
        this.interval = params.interval;
        this.type = params.type;
        this.activeDate = params.activeDate;
        this.timeGranularity = params.timeGranularity;

        if (params.filters == null) {
            this.filters = null;
        } else {
            this.filters = new BaseFilterEntity[params.filters.size()];
            for (int i = 0; i < filters.length; i++) {
                // "=" filters carry all values, other operators only a single bound value
                if (params.filters.get(i).operator.equals("=")) {
                    filters[i] = new FilterEntity(params.filters.get(i));
                } else {
                    filters[i] = new FilterScaleEntity(params.filters.get(i));
                }
            }
        }
    }


    /**
     * Same mapping as in ActiveDataEntity: Android to "and", iOS to "ios", anything else or null
     * to null.
     */
    private static String platform(Platform platform) {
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
