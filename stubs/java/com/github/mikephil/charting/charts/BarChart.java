/* Stand-in for MPAndroidChart's BarChart (a renderer no registry serves): it draws nothing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }
}
