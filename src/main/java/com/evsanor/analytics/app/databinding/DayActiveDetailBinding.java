/*
 * Holds the views of the active-day detail screen, each found by id under the root once, when the
 * binding is built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.view.main.data.widget.TableView;

/**
 * Binding of layout data_page_active_day_activity, written by hand; the layout has no variables.
 */
public class DayActiveDetailBinding extends PlainBinding {

    public final Toolbar toolbar;
    public final TapSwipeRefreshLayout refreshLayout;
    public final View progress;
    public final TableView table;
    public final TextView date;

    /**
     * A missing id leaves its field null.
     */
    public DayActiveDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        refreshLayout = (TapSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        progress = root.findViewById(R.id.progress);
        // TableView here is the app's own widget class, not the React table component; the cast
        // fails if the layout uses another class.
        table = (TableView) root.findViewById(R.id.table);
        date = (TextView) root.findViewById(R.id.date);
    }
}
