package com.evsanor.analytics.app.presenter;

import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.main.data.page.DetailView;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.model.IndexDataSummary;

/**
 * Shows one load of a detail table on its view: loading while it runs, then the table, or the
 * error and the retry state.
 */
class DetailSubscriber extends SimpleSubscriber<IndexDataSummary> {

    private final DetailView view;

    DetailSubscriber(DetailView view) {
        this.view = view;
    }

    @Override
    public void onRequestStart() {
        view.hideRetry();
        view.showLoading();
    }

    @Override
    public void onNext(IndexDataSummary summary) {
        view.hideLoading();
        view.showSummary(summary);
    }

    @Override
    public void onTapError(TapException error) {
        view.showError(error.getMessage());
        view.showRetry();
        view.hideLoading();
    }
}
