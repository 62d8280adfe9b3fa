package com.evsanor.analytics.app.view.main.data.page;

import android.content.Context;

import com.evsanor.analytics.domain.model.IndexDataSummary;

/**
 * A detail table screen, as its presenter drives it.
 */
public interface DetailView {
    Context getContext();

    void showLoading();

    void hideLoading();

    void showRetry();

    void hideRetry();

    void showError(String message);

    void showSummary(IndexDataSummary summary);
}
