/*
 * Holds the views of the second data control panel, each found once by id under the root when the
 * binding is built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.data.widget.spinner.Spinner;

/**
 * Binding of layout data_control_panel2, written by hand; the layout has no variables.
 */
public class ControlPanel2Binding extends PlainBinding {

    public final View header;
    public final View dimensionLabel;
    public final Spinner dimensionSpinner;
    public final TextView titleText;
    public final Spinner pathSpinner;
    public final RadioGroup intervalGroup;

    /**
     * findViewById returns null for an id the layout lacks, leaving that field null, and a view of
     * another class makes its cast throw ClassCastException. The Spinner cast is to the
     * widget.spinner class, not the dependency one that DataChartBinding uses.
     */
    public ControlPanel2Binding(DataBindingComponent component, View root) {
        super(component, root);
        header = root.findViewById(R.id.header);
        dimensionLabel = root.findViewById(R.id.dimension_label);
        dimensionSpinner = (Spinner) root.findViewById(R.id.dimension_spinner);
        titleText = (TextView) root.findViewById(R.id.title_text);
        pathSpinner = (Spinner) root.findViewById(R.id.path_spinner);
        intervalGroup = (RadioGroup) root.findViewById(R.id.interval_group);
    }
}
