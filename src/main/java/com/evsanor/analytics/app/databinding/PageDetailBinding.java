package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binding of layout data_page_detail_activity, an alias of the day detail's layout, so it has the
 * same views.
 */
public class PageDetailBinding extends DayActiveDetailBinding {

    public PageDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
