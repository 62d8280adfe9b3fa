/*
 * Holds the views of the index screen: toolbar, drawer with its navigation view, refresh layout,
 * loading view, list, announcement and date filter text. Each is found by id under the root
 * exactly once, when the binding is constructed. The fields are final, so they keep pointing at
 * those views.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.view.widget.IndexDummyLoading;
import com.evsanor.analytics.app.view.widget.ScrollAnnouncement;

/**
 * Binding of index_activity.
 */
public class IndexBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final TapSwipeRefreshLayout swipeRefreshLayout;
    public final IndexDummyLoading loadingView;
    public final RecyclerView recyclerView;
    public final ScrollAnnouncement announcement;
    public final TextView dateFilter;

    /**
     * findViewById searches the whole tree under root, so the drawer and its children are found
     * through that one root. A missing id gives a null field, and a view of another class makes
     * its cast throw.
     */
    public IndexBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) root.findViewById(R.id.navigation_view);
        swipeRefreshLayout = (TapSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        loadingView = (IndexDummyLoading) root.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        announcement = (ScrollAnnouncement) root.findViewById(R.id.announcement);
        dateFilter = (TextView) root.findViewById(R.id.date_filter);
    }
}
