/*
 * Plain holder of current, predicted and per-date figures plus an amplification factor for four
 * metrics, income, active, new devices and online, using doubles for income and online and ints
 * for the counts.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

@Keep
public class OverviewPredictionEntity {
    public double currentIncome;
    public double predictIncome;
    public double dateIncome;
    public float incomeAmplification;

    public int currentActive;
    public int predictActive;
    public int dateActive;
    public float activeAmplification;

    public int currentNewDevice;
    public int predictNewDevice;
    public int dateNewDevice;
    public float newDeviceAmplification;

    public double currentOnline;
    public double predictOnline;
    public double dateOnline;
    public float onlineAmplification;
}
