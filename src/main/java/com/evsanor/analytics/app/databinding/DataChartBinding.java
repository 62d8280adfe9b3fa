/*
 * Holds a chart card's spinner, its label and value texts and the chart_container frame, each
 * found by id when the binding is built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.spinner.Spinner;

/**
 * Binding of layout data_chart, written by hand; the layout has no variables.
 */
public class DataChartBinding extends PlainBinding {

    public final Spinner spinner;
    public final TextView labelView;
    public final TextView valueView;
    public final FrameLayout chartContainer;

    public DataChartBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The cast is to the dependency Spinner class, not the one in
        // view.main.data.widget.spinner that ControlPanel2Binding uses; the layout must declare
        // this one.
        spinner = (Spinner) root.findViewById(R.id.spinner);
        labelView = (TextView) root.findViewById(R.id.label_view);
        valueView = (TextView) root.findViewById(R.id.value_view);
        chartContainer = (FrameLayout) root.findViewById(R.id.chart_container);
    }
}
