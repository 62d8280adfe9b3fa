/*
 * Groups active, income, online and device data: an IndexDataSummary, a date IndexDataSummary and
 * a Prediction for each, plus one currency symbol string.
 */
package com.evsanor.analytics.domain.model.main;

import com.evsanor.analytics.domain.model.IndexDataSummary;

public class Overview {

    public IndexDataSummary active;
    public IndexDataSummary income;
    public IndexDataSummary online;
    public IndexDataSummary device;

    public String currencySymbol;

    public IndexDataSummary dateActive;
    public IndexDataSummary dateOnline;
    public IndexDataSummary dateIncome;
    public IndexDataSummary dateDevice;

    public Prediction activePrediction;
    public Prediction onlinePrediction;
    public Prediction incomePrediction;
    public Prediction devicePrediction;

}
