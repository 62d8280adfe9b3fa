/*
 * Holds the views of the data control panel: the date and platform texts, the filter icon and the
 * plain views around them. Each is looked up by id once, when the binding is built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * Binding of layout data_control_panel, written by hand; the layout has no variables.
 */
public class ControlPanelBinding extends PlainBinding {

    /**
     * Fields typed as View offer only View methods. Those given a subclass type are cast in the
     * constructor, which throws if the layout holds another class.
     */
    public final View container;
    public final View landscapeSpacer;
    public final TextView date;
    public final View timeZoneDivider;
    public final View timeZone;
    public final View platformDivider;
    public final TextView platform;
    public final View platformAnchor;
    public final View filterDivider;
    public final ImageView filter;

    /**
     * An id missing from the layout leaves its field null rather than failing here.
     */
    public ControlPanelBinding(DataBindingComponent component, View root) {
        super(component, root);
        container = root.findViewById(R.id.container);
        landscapeSpacer = root.findViewById(R.id.landscape_spacer);
        date = (TextView) root.findViewById(R.id.date);
        timeZoneDivider = root.findViewById(R.id.time_zone_divider);
        timeZone = root.findViewById(R.id.time_zone);
        platformDivider = root.findViewById(R.id.platform_divider);
        platform = (TextView) root.findViewById(R.id.platform);
        platformAnchor = root.findViewById(R.id.platform_anchor);
        filterDivider = root.findViewById(R.id.filter_divider);
        filter = (ImageView) root.findViewById(R.id.filter);
    }
}
