package com.evsanor.analytics.app.view.main.data;

import android.content.Context;
import android.view.View;

import com.evsanor.analytics.domain.model.Announcement;

/**
 * The data screen as its presenter and its pages see it: the pages' control panels open the
 * date picker (with the day limit) and the platform and filter popups through it.
 */
public interface DataView {
    Context getContext();

    void openDatePicker(View view, int limitDays);

    void onPlatformChanged(View view);

    void onFilterClick(View view);

    void dismissPopups();

    void showAnnouncement(Announcement announcement);

    void applyDateRange(String item, long from, long to);
}
