/*
 * Response holder for an overview cost payload; fastjson fills it through the annotated setters,
 * reading "conf" into a ConfigEntity and "data" into an IndexDataSummaryEntity.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.data.entity.ConfigEntity;
import com.evsanor.analytics.data.entity.IndexDataSummaryEntity;

@Keep
public class OverviewCostEntity {
    public ConfigEntity conf;
    public IndexDataSummaryEntity data;

    @JSONField(name = "data")
    public void setData(IndexDataSummaryEntity data) {
        this.data = data;
    }

    @JSONField(name = "conf")
    public void setConf(ConfigEntity conf) {
        this.conf = conf;
    }
}
