package com.evsanor.analytics.app.presenter;

import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.date.DatePickerActivity;
import com.evsanor.analytics.app.view.main.overview.OverviewView;
import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.main.OverviewUseCase;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Overview;

import javax.inject.Inject;

/**
 * Loads the overview of the screen's project for a range of days in its zone, today at first,
 * and the series of the granularity chosen (none at first). Results reach the view between start
 * and setActive(false); a load that pause drops runs again on resume.
 */
public class OverviewPresenter {

    private final OverviewUseCase useCase;
    private final Project project;
    private OverviewView view;
    private long from;
    private long to;
    private String granularity;
    private boolean active;
    private boolean loading;
    private boolean interrupted;

    @Inject
    public OverviewPresenter(OverviewUseCase useCase, Project project) {
        this.useCase = useCase;
        this.project = project;
        int today = Calendars.INSTANCE.toDay(System.currentTimeMillis(), project.timeZone);
        setDays(today, today);
    }

    public void attach(OverviewView view) {
        this.view = view;
    }

    public void start() {
        active = true;
        load();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getStartDate() {
        return from;
    }

    public long getEndDate() {
        return to;
    }

    /**
     * A range from the date picker: its selection and first ms; to is its last ms, or 0 for the
     * selection's own end: yesterday and a custom range end on their first day, the other presets
     * today.
     */
    public void setRange(int selection, long from, long to) {
        int zone = project.timeZone;
        int first = Calendars.INSTANCE.toDay(from, zone);
        int last = to > 0 ? Calendars.INSTANCE.toDay(to, zone)
                : selection == DatePickerActivity.YESTERDAY || selection == DatePickerActivity.CUSTOM ? first
                : Calendars.INSTANCE.toDay(System.currentTimeMillis(), zone);
        setDays(first, last);
        load();
    }

    /**
     * "day", "week", "month", or null for none.
     */
    public void setGranularity(String granularity) {
        this.granularity = granularity;
        load();
    }

    public void reload() {
        load();
    }

    public void dismissAnnouncement(String id) {
        useCase.dismissAnnouncement(id);
    }

    public void pause() {
        if (loading) {
            useCase.unsubscribe();
            interrupted = true;
        }
    }

    public void resume() {
        if (interrupted) {
            interrupted = false;
            load();
        }
    }

    public void destroy() {
        useCase.unsubscribe();
        view = null;
    }

    private void setDays(int first, int last) {
        from = Calendars.INSTANCE.fromDay(first, project.timeZone);
        to = Calendars.INSTANCE.fromDay(last + 1, project.timeZone) - 1;
    }

    private void load() {
        useCase.unsubscribe();
        useCase.setQuery(project.id, from, to, granularity);
        loading = true;
        view.showDate(from);
        view.showRefreshing();
        useCase.execute(new SimpleSubscriber<Object>() {
            @Override
            public void onNext(Object item) {
                if (!active) {
                    return;
                }
                if (item instanceof Overview) {
                    view.showOverview(project.currencyType, (Overview) item, true);
                } else if (item instanceof IndexDataSummary) {
                    view.showSummary((IndexDataSummary) item);
                } else {
                    view.showAnnouncement((Announcement) item);
                }
            }

            @Override
            public void onCompleted() {
                loading = false;
                if (active) {
                    view.hideRefreshing();
                }
            }

            @Override
            public void onTapError(TapException error) {
                loading = false;
                if (active) {
                    view.showError(error.getMessage());
                }
            }
        });
    }
}
