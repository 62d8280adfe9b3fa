package com.evsanor.analytics.app.controller;

import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * The overview's chart controller: it hands what the user does with the charts to the tracker
 * (a metric tab switched, a granularity page switched, a date range picked). The screen calls it
 * on the user's actions only, not for the tab it checks itself.
 */
public class Presenter {

    @Inject
    public Presenter() {
    }

    public void reset() {
        TyrantdbGameTracker.event("chart_reset", null);
    }

    public void refresh() {
        TyrantdbGameTracker.event("chart_refresh", null);
    }

    /**
     * The picked range: a preset's selection, or a custom range's start in ms.
     */
    public void setPeriod(long period) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("period", period);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TyrantdbGameTracker.event("chart_period", properties);
    }
}
