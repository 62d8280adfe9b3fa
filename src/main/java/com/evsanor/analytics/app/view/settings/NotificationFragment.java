/*
 * Shows the user's notices as rows loaded through the settings presenter's repository. Tapping a
 * row fetches that notice's full content into the row. Once the content arrives, the notice is
 * marked read on the backend, and then the row's unread tag is dropped. Each row's views are
 * captured by its own listeners, so no state is shared between rows beyond the list field. A tap
 * on an open row closes it, and the next tap fetches the content again.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.widget.RichDataContainer;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.NoticeInfo;
import com.evsanor.analytics.domain.model.NoticeItemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Action1;

/**
 * The user's notices; opening one shows its content under it and marks it read.
 */
public class NotificationFragment extends SettingsPage {

    /**
     * The container that rows go into, set in onCreateView before any load can answer.
     */
    private ViewGroup list;

    @Override
    int getTitle() {
        return R.string.settings_notifications;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list, container, false);
        list = (ViewGroup) view.findViewById(R.id.list);
        // Every answer clears the list and rebuilds it, so a repeated emission does not duplicate
        // rows.
        load(presenter().repository.notices(), new Action1<NoticeInfo>() {
            @Override
            public void call(NoticeInfo info) {
                list.removeAllViews();
                // A null item list leaves the list empty.
                if (info.noticeItems != null) {
                    for (NoticeInfo.NoticeItem notice : info.noticeItems) {
                        addNotice(notice);
                    }
                }
            }
        });
        return view;
    }

    private void addNotice(final NoticeInfo.NoticeItem notice) {
        final View row = LayoutInflater.from(getContext()).inflate(R.layout.settings_notice_item, list, false);
        final TextView detail = (TextView) row.findViewById(R.id.detail);
        // Dates are ms since the epoch, formatted with the app's locale in the device's default
        // zone.
        final String date = new SimpleDateFormat("yyyy-MM-dd", AppLocales.getLocale()).format(new Date(notice.date));
        ((TextView) row.findViewById(R.id.title)).setText(notice.title);
        // Unread rows show the date, a separator and the unread label; the plain date is kept so
        // that it can be restored after the read mark.
        detail.setText(notice.isRead ? date : date + " · " + getString(R.string.settings_unread));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RichDataContainer content = (RichDataContainer) row.findViewById(R.id.content);
                // Only an open row is closed here; every other tap goes on to load the notice
                // again.
                if (content.getVisibility() == View.VISIBLE) {
                    content.setVisibility(View.GONE);
                    return;
                }
                load(presenter().repository.notice(notice.id), new Action1<NoticeItemInfo>() {
                    @Override
                    public void call(NoticeItemInfo item) {
                        content.removeAllViews();
                        // Rich data, when present, is shown in place of the plain text content.
                        if (item.richDataList != null) {
                            content.setRichDataList(item.richDataList);
                        } else {
                            content.setText(item.content);
                        }
                        content.setVisibility(View.VISIBLE);
                        // The read mark goes out only after content has arrived, and the unread
                        // label is removed only when that call answers. It is sent on every
                        // opening, read or not.
                        load(presenter().repository.markNoticeRead(notice.id), new Action1<Void>() {
                            @Override
                            public void call(Void ignored) {
                                detail.setText(date);
                            }
                        });
                    }
                });
            }
        });
        list.addView(row);
    }
}
