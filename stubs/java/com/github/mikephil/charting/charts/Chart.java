/*
 * Stand-in for MPAndroidChart's Chart (a renderer no registry serves): it holds its data and
 * reports highlights to its listener, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private OnChartValueSelectedListener listener;

    public Chart(Context context) {
        super(context);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the entry of the highlight's data set closest to its x; null selects nothing.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry entry = high == null || data == null ? null
                : data.getDataSetByIndex(high.getDataSetIndex()).getEntryForXPos(high.getX());
        if (callListener && listener != null) {
            if (entry == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entry, high);
            }
        }
    }
}
