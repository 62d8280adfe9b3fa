/*
 * Wraps an MPAndroidChart LineChart that draws one key's values against those of the former
 * period. setData turns each array into entries with x equal to the array position, so points of
 * the two lines align by index; clear removes both before new data comes.
 */
package com.evsanor.analytics.app.view.main.overview.chart;

import android.content.Context;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.overview.ChartData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of one key over a range (entries labelled by their time) beside the period before
 * it: the overview's online chart, and its comparison page.
 */
public class OnlineChart {

    private final LineChart chart;

    public OnlineChart(Context context, int timeZone) {
        chart = new LineChart(context);
    }

    public View getView() {
        return chart;
    }

    public void clear() {
        chart.setData(null);
    }

    public void setData(ChartData data) {
        // The former line carries no labels and is drawn grey so the current line stands out.
        LineDataSet former = line(data.formerValues, null, "former");
        former.setColor(chart.getResources().getColor(R.color.bw_99));
        chart.setData(new LineData(line(data.values, data.labels, data.key), former));
    }

    private static LineDataSet line(float[] values, String[] labels, String label) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Each line takes its own array's length; labels, when given, must be at least as long
            // as values.
            entries.add(new Entry(i, values[i], labels == null ? null : labels[i]));
        }
        return new LineDataSet(entries, label);
    }
}
