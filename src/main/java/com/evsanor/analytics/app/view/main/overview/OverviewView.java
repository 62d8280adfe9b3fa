package com.evsanor.analytics.app.view.main.overview;

import android.content.Context;

import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Overview;

/**
 * The overview screen as its presenter sees it.
 */
public interface OverviewView {

    /**
     * The first day of the range, in ms.
     */
    void showDate(long date);

    /**
     * The range's figures; forApp: they cover the whole app, all platforms together.
     */
    void showOverview(String currencyType, Overview overview, boolean forApp);

    /**
     * The project's announcement; null or one without an id hides the bar.
     */
    void showAnnouncement(Announcement announcement);

    /**
     * The series of the chosen granularity.
     */
    void showSummary(IndexDataSummary summary);

    void showRefreshing();

    void hideRefreshing();

    void showEmptyState();

    void hideEmptyState();

    void showError(String error);

    Context getContext();
}
