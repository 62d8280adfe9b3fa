/*
 * Holds the overview screen's views: toolbar and announcement, the refresh layout and the date and
 * time-zone controls. It also holds a radio group with four metric tab buttons, three title and
 * three summary texts, the granularity indicator with its chart pager, the online chart container,
 * the menu and the loading view. All are found by id under the root once, in the constructor. The
 * fields are final, so they keep pointing at these views.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.view.main.data.widget.TabIndicator;
import com.evsanor.analytics.app.view.main.overview.widget.MenuView;
import com.evsanor.analytics.app.view.main.overview.widget.TabButton;
import com.evsanor.analytics.app.view.widget.ScrollAnnouncement;

/**
 * Binding of layout main_overview_activity, written by hand; the layout has no variables.
 */
public class OverviewBinding extends PlainBinding {

    public final Toolbar toolbar;
    public final ScrollAnnouncement announcement;
    public final TapSwipeRefreshLayout refreshLayout;
    public final TextView dateText;
    public final View timeZoneLabel;
    public final View timeZoneButton;
    /**
     * The four TabButton fields below are looked up on their own ids, not taken from tabGroup's
     * children.
     */
    public final RadioGroup tabGroup;
    public final TabButton btnIncome;
    public final TabButton btnOnline;
    public final TabButton btnActive;
    public final TabButton btnDevice;
    /**
     * Titles and summaries come in three matching pairs: primary, secondary and tertiary.
     */
    public final TextView titlePrimary;
    public final TextView titleSecondary;
    public final TextView titleTertiary;
    public final TextView summaryPrimary;
    public final TextView summarySecondary;
    public final TextView summaryTertiary;
    public final TabIndicator granularityIndicator;
    public final ViewPager chartPager;
    /**
     * Typed as ViewGroup, so any container class in the layout passes the cast.
     */
    public final ViewGroup onlineChartContainer;
    public final MenuView menu;
    public final View loadingView;

    /**
     * Twenty-two lookups. Each cast must match the class in the layout or construction throws
     * ClassCastException, and an id the layout lacks leaves its field null without an error.
     */
    public OverviewBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        announcement = (ScrollAnnouncement) root.findViewById(R.id.announcement);
        refreshLayout = (TapSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        dateText = (TextView) root.findViewById(R.id.date_text);
        timeZoneLabel = root.findViewById(R.id.time_zone_label);
        timeZoneButton = root.findViewById(R.id.time_zone_button);
        tabGroup = (RadioGroup) root.findViewById(R.id.tab_group);
        btnIncome = (TabButton) root.findViewById(R.id.btn_income);
        btnOnline = (TabButton) root.findViewById(R.id.btn_online);
        btnActive = (TabButton) root.findViewById(R.id.btn_active);
        btnDevice = (TabButton) root.findViewById(R.id.btn_device);
        titlePrimary = (TextView) root.findViewById(R.id.title_primary);
        titleSecondary = (TextView) root.findViewById(R.id.title_secondary);
        titleTertiary = (TextView) root.findViewById(R.id.title_tertiary);
        summaryPrimary = (TextView) root.findViewById(R.id.summary_primary);
        summarySecondary = (TextView) root.findViewById(R.id.summary_secondary);
        summaryTertiary = (TextView) root.findViewById(R.id.summary_tertiary);
        granularityIndicator = (TabIndicator) root.findViewById(R.id.granularity_indicator);
        chartPager = (ViewPager) root.findViewById(R.id.chart_pager);
        onlineChartContainer = (ViewGroup) root.findViewById(R.id.online_chart_container);
        menu = (MenuView) root.findViewById(R.id.menu);
        loadingView = root.findViewById(R.id.loading_view);
    }
}
