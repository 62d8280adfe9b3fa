/*
 * Holds the data screen's toolbar, announcement, tab indicator and pager, each found by id once
 * when the binding is constructed.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.data.widget.TabIndicator;
import com.evsanor.analytics.app.view.widget.ScrollAnnouncement;

/**
 * Binding of layout data_activity, written by hand; the layout has no variables.
 */
public class DataActivityBinding extends PlainBinding {

    public final Toolbar toolbar;
    public final ScrollAnnouncement announcement;
    public final TabIndicator tabs;
    public final ViewPager viewPager;

    /**
     * Each cast must match the class the layout declares or the constructor throws; a missing id
     * leaves its field null.
     */
    public DataActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        announcement = (ScrollAnnouncement) root.findViewById(R.id.announcement);
        tabs = (TabIndicator) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
    }
}
