/*
 * Drives one DataQueryUseCase for the day detail screen. setParams must come before setInterval or
 * any load, because setInterval writes into the held Params object. Then loadPath or refresh
 * cancels any running query and starts a new one with the path and params. The loading flag marks
 * a query still in flight. pause cancels only such a query and marks it interrupted, so resume
 * repeats refresh with the same path and params.
 */
package com.evsanor.analytics.app.presenter;

import com.evsanor.analytics.app.view.main.data.page.DetailView;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.main.DataQueryUseCase;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Params;

import javax.inject.Inject;

/**
 * Loads a query path's data for the day detail screen. Results reach the view between initialize
 * and setActive(false); a load that pause drops runs again on resume.
 */
public class DayActivePresenter {

    private final DataQueryUseCase useCase;
    private DetailView view;
    private Params params;
    private String path;
    private boolean active;
    /**
     * True from the start of refresh until onNext or onTapError runs; pause relies on it to know
     * whether there is anything to cancel.
     */
    private boolean loading;
    private boolean interrupted;

    @Inject
    public DayActivePresenter(DataQueryUseCase useCase) {
        this.useCase = useCase;
    }

    public void attachView(DetailView view) {
        this.view = view;
    }

    public void initialize() {
        active = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    /**
     * Changes the held params in place, so the new interval applies only from the next refresh or
     * loadPath.
     */
    public void setInterval(String interval) {
        params.interval = interval;
    }

    public String getPath() {
        return path;
    }

    public void loadPath(String path) {
        this.path = path;
        refresh();
    }

    public void refresh() {
        // Cancelling first keeps an earlier query's answer from reaching the view after a newer
        // query has started.
        useCase.unsubscribe();
        useCase.setQuery(path, params);
        loading = true;
        useCase.execute(new DetailSubscriber(view) {
            @Override
            public void onNext(IndexDataSummary summary) {
                // Cleared before the active check, so an answer that arrives while hidden still
                // counts as finished and resume will not run it again.
                loading = false;
                if (active) {
                    super.onNext(summary);
                }
            }

            @Override
            public void onTapError(TapException error) {
                loading = false;
                if (active) {
                    super.onTapError(error);
                }
            }
        });
    }

    public void pause() {
        if (loading) {
            // Nothing is recorded when no query is running, so resume then does nothing.
            useCase.unsubscribe();
            interrupted = true;
        }
    }

    public void resume() {
        if (interrupted) {
            interrupted = false;
            refresh();
        }
    }

    public void destroy() {
        useCase.unsubscribe();
        view = null;
    }
}
