/*
 * Holds the filter screen's toolbar and pager, found by id when the binding is built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evsanor.analytics.R;

/**
 * Binding of main_filter_activity.
 */
public class FilterBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final ViewPager viewPager;

    /**
     * Each cast throws if the layout declares a different class; a missing id leaves the field
     * null.
     */
    public FilterBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
    }
}
