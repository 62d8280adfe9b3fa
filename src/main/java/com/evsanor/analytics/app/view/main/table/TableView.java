/*
 * Declares the calls a table report screen must answer: a date range as two longs, filter lists
 * through two methods, a URL to load, a platform, and its Context.
 */
package com.evsanor.analytics.app.view.main.table;

import android.content.Context;

import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Platform;

import java.util.List;

/**
 * The table report screen as its presenter sees it.
 */
public interface TableView {
    void setDateRange(long from, long to);

    void setFilters(List<Filter> filters);

    void loadWebUrl(String url);

    void updatePlatform(Platform platform);

    void showFilters(List<Filter> filters);

    Context getContext();
}
