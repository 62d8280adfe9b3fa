/*
 * Lists the calls the home presenter makes on its screen. These show the date filter's range, the
 * user, the sectioned projects, an announcement and a navigation icon by resource id. Progress
 * display comes from ProgressView.
 */
package com.evsanor.analytics.app.view.index;

import com.evsanor.analytics.app.dependency.view.ProgressView;
import com.evsanor.analytics.app.model.IndexModel;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.User;

import java.util.List;

/**
 * The home screen as IndexPresenter sees it.
 */
public interface IndexView extends ProgressView {
    void setDateFilter(long from, long to);

    void showUser(User user);

    void showItems(List<IndexModel> items);

    void showAnnouncement(Announcement announcement);

    void setNavIcon(int id);
}
