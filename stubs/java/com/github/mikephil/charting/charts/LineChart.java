/* Stand-in for MPAndroidChart's LineChart (a renderer no registry serves): it draws nothing. */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }
}
