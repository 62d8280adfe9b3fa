/*
 * On initialize, setDateRange or refresh, load replaces both the bundle request and the
 * announcement request. Each bundle is built into a model of all projects, sorted by income. show
 * copies the matching items from that model into a fresh IndexModel and passes it to the view as a
 * one-element list. search and setStick only rerun show on the kept model and make no new load.
 * checkNotice runs apart from the rest and updates the user icon only when the unread state flips.
 * build needs the view's context to word the time-zone warnings.
 */
package com.evsanor.analytics.app.presenter;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.model.IndexModel;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.index.IndexView;
import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.data.repository.IndexRepository;
import com.evsanor.analytics.data.repository.OverviewRepository;
import com.evsanor.analytics.data.repository.SettingsRepository;
import com.evsanor.analytics.domain.interactor.RequestUseCase;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.IndexBundle;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.NoticeInfo;
import com.evsanor.analytics.domain.model.Project;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The home screen's presenter: loads the projects with their income over the date range and its
 * rate against as many days before, shows them stuck first, then by income, narrowed by the search
 * text, with the announcement; checks for unread notices. Results reach the view between
 * initialize and setActive(false).
 */
public class IndexPresenter {

    private final IndexRepository repository;
    private final OverviewRepository announcements;
    private final SettingsRepository settings;
    private final RequestUseCase<IndexBundle> loader;
    private final RequestUseCase<Announcement> announcer;
    private final RequestUseCase<NoticeInfo> notices;
    private final RequestUseCase<Object> sender;
    private IndexView view;
    private boolean active;
    private long from;
    private long to;
    /**
     * Trimmed and lowercased; the empty string matches every name, since contains("") is true.
     */
    private String query = "";
    /** All projects, by income, highest first; null until the first load. */
    private IndexModel model;
    /**
     * The unread state last pushed to the icon; it starts false, so the icon is first set only
     * once an unread notice is found.
     */
    private boolean unread;

    @Inject
    public IndexPresenter(IndexRepository repository, OverviewRepository announcements, SettingsRepository settings,
                          RequestUseCase<IndexBundle> loader, RequestUseCase<Announcement> announcer,
                          RequestUseCase<NoticeInfo> notices, RequestUseCase<Object> sender) {
        this.repository = repository;
        this.announcements = announcements;
        this.settings = settings;
        this.loader = loader;
        this.announcer = announcer;
        this.notices = notices;
        this.sender = sender;
    }

    public void setView(IndexView view) {
        this.view = view;
    }

    /**
     * Starts the first load, which the view shows with its own placeholder.
     */
    public void initialize() {
        active = true;
        // Shows the range before any answer arrives; from and to are still 0 unless setDateRange
        // ran earlier.
        view.setDateFilter(from, to);
        load();
    }

    /**
     * Shows the app's user, who may have changed meanwhile.
     */
    public void resume() {
        view.showUser(App.app.getCurrentUser());
    }

    public void pause() {
        // Only the notice check is cancelled here; bundle answers keep arriving and are kept out
        // of the view by the active flag.
        notices.unsubscribe();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void destroy() {
        loader.unsubscribe();
        announcer.unsubscribe();
        notices.unsubscribe();
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    /**
     * The range from..to (ms; 0 and 0: today) that the picker's selection gave.
     */
    public void setDateRange(int selection, long from, long to) {
        this.from = from;
        this.to = to;
        view.setDateFilter(from, to);
        refresh();
    }

    public void refresh() {
        view.showLoading();
        load();
    }

    private void load() {
        // Cancelling first keeps a bundle for an earlier range from replacing the model after a
        // later range has been asked for.
        loader.unsubscribe();
        loader.setRequest(repository.bundle(from, to)).execute(new SimpleSubscriber<IndexBundle>() {
            @Override
            public void onNext(IndexBundle bundle) {
                // The model is stored even while inactive, so a later search or stick can show it
                // without another load.
                model = build(bundle);
                if (active) {
                    show();
                    view.hideLoading();
                    view.onLoadComplete();
                }
            }

            @Override
            public void onTapError(TapException error) {
                if (active) {
                    view.showMessage(error.getMessage());
                    view.hideLoading();
                    view.onLoadFailed();
                }
            }
        });
        announcer.unsubscribe();
        announcer.setRequest(announcements.announcement(null)).execute(new SimpleSubscriber<Announcement>() {
            @Override
            public void onNext(Announcement announcement) {
                if (active) {
                    view.showAnnouncement(announcement);
                }
            }
        });
    }

    public void search(String text) {
        // Null becomes "", which shows every project.
        query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        show();
    }

    /**
     * Unsticks the item when stuck is true, else sticks it; the list shows the change once the
     * backend has it.
     */
    public void setStick(final IndexModel.Item item, final boolean stuck) {
        // The backend gets the new state, the opposite of stuck: for example, stuck true sends
        // false, which unsticks the item.
        sender.setRequest(repository.stick(item.id, !stuck)).execute(new SimpleSubscriber<Object>() {
            @Override
            public void onCompleted() {
                // Runs on completion, so the local flag changes only after the request ends
                // without error; show itself returns while inactive.
                item.sticky = !stuck;
                show();
            }

            @Override
            public void onTapError(TapException error) {
                if (active) {
                    view.showMessage(error.getMessage());
                    // Redraws the list with the item's unchanged sticky state.
                    show();
                }
            }
        });
    }

    public void closeAnnouncement(String id) {
        // Fire and forget: the empty subscriber handles no answer.
        sender.setRequest(announcements.dismissAnnouncement(id)).execute(new SimpleSubscriber<>());
    }

    /**
     * Marks the user icon while a notice is unread.
     */
    public void checkNotice() {
        notices.unsubscribe();
        notices.setRequest(settings.notices()).execute(new SimpleSubscriber<NoticeInfo>() {
            @Override
            public void onNext(NoticeInfo info) {
                boolean found = false;
                // A null noticeItems list counts as no notices, so found stays false.
                for (int i = 0; info.noticeItems != null && i < info.noticeItems.size(); i++) {
                    // found becomes true as soon as any item is unread, and stays true.
                    found |= !info.noticeItems.get(i).isRead;
                }
                if (active && found != unread) {
                    unread = found;
                    view.setNavIcon(found ? R.drawable.ic_user_unread : R.drawable.ic_user);
                }
            }
        });
    }

    private IndexModel build(IndexBundle bundle) {
        IndexDataSummary summary = bundle.predictions;
        // A missing symbol gives bare numbers.
        String symbol = summary.currencySymbol == null ? "" : summary.currencySymbol;
        // US symbols: 1234.5 formats as "1,234.5", 1000 as "1,000", with at most two decimals.
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        IndexModel model = new IndexModel();
        model.setOrganization(bundle.organization);
        for (Project project : bundle.projects) {
            IndexModel.Item item = new IndexModel.Item(project);
            double income = value(summary, project.id, "income");
            double last = value(summary, project.id, "last");
            item.income = symbol + format.format(income);
            // Percent change with one decimal, for example income 120 and last 100 give (120 -
            // 100) / 100 * 100 = "20.0". A last of 0 gives null rather than dividing by zero.
            item.rate = last == 0 ? null : String.format(Locale.US, "%.1f", (income - last) / last * 100);
            item.isTodayDataExist = value(summary, project.id, "today") > 0;
            // A warning naming the project's zone appears only when that zone differs from the
            // device's.
            item.timeZoneWarning = Calendars.isSameTimeZone(project.timeZone) ? null
                    : view.getContext().getString(R.string.index_time_zone_warning, TimeZones.get(project.timeZone).getID());
            model.addItem(item);
        }
        model.sortByIncome();
        return model;
    }

    private static double value(IndexDataSummary summary, String id, String key) {
        // A key missing from the summary reads as 0; a value that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        String value = summary.get("key", id, key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    /**
     * Shows the projects whose name holds the search text, the stuck ones first.
     */
    private void show() {
        // Before the first bundle, or while inactive, nothing is drawn.
        if (model == null || !active) {
            return;
        }
        IndexModel shown = new IndexModel();
        shown.setOrganization(model.getOrganization());
        // Pass 0 takes the sticky items and pass 1 takes the rest, each in the model's income
        // order. For example, C(sticky, 200), B(100) and A(sticky, 50) show as C, A, B.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < model.getItemCount(); i++) {
                IndexModel.Item item = model.getItem(i);
                if (item.sticky == (pass == 0) && item.name.toLowerCase(Locale.ROOT).contains(query)) {
                    shown.addItem(item);
                }
            }
        }
        // The view takes a list of models; here it is always a single one.
        view.showItems(Collections.singletonList(shown));
    }
}
