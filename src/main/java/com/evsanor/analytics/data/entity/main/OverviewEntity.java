/*
 * Response holder for the overview payload; fastjson calls the annotated setters, which store
 * income, active and new-device summaries beside the conf field. Daily and hourly keys write the
 * same three fields, so a payload carrying both keeps whichever setter runs last.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.data.entity.ConfigEntity;
import com.evsanor.analytics.data.entity.IndexDataSummaryEntity;

@Keep
public class OverviewEntity {
    public ConfigEntity conf;
    public IndexDataSummaryEntity income;
    public IndexDataSummaryEntity active;
    public IndexDataSummaryEntity device;

    @JSONField(name = "income")
    public void setIncome(IndexDataSummaryEntity income) {
        this.income = income;
    }

    @JSONField(name = "active")
    public void setActive(IndexDataSummaryEntity active) {
        this.active = active;
    }

    @JSONField(name = "newDevice")
    public void setDevice(IndexDataSummaryEntity device) {
        this.device = device;
    }

    /**
     * Shares the income field with setIncome, so "hourIncome" and "income" fill the same slot.
     */
    @JSONField(name = "hourIncome")
    public void setHourIncome(IndexDataSummaryEntity income) {
        this.income = income;
    }

    @JSONField(name = "hourActive")
    public void setHourActive(IndexDataSummaryEntity active) {
        this.active = active;
    }

    @JSONField(name = "hourNewDevices")
    public void setHourDevice(IndexDataSummaryEntity device) {
        this.device = device;
    }
}
